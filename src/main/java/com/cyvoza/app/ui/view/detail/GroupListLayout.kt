/*
 * Shows a product's open group-buy list, a dialog with the full list, and a dialog for one group
 * after a join request. refresh binds the item and an inline adapter. refreshTime then counts down
 * each GroupBean in place and redraws both adapters, so one call should come per second. Tapping a
 * row calls joinGroup, which calls the presenter; it answers through onSuccess or onError, and
 * onSuccess opens the info dialog that later ticks keep updated via showDialogInfo. The hosting
 * context must be a BaseActivity.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.adapter.recyclerview.CommonAdapter
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GoodDetailInfo.GroupBean
import com.cyvoza.app.modle.bean.JoinGroupListInfo
import com.cyvoza.app.modle.recycler.GoodDetailGroupListItem
import com.cyvoza.app.presenter.impl.GoodDetailGroupListPresenter
import com.cyvoza.app.ui.view.GoodDetailGroupListView
import com.cyvoza.app.ui.widget.FixLinearLayoutManager
import com.cyvoza.app.ui.widget.GroupMembersLayout2
import com.cyvoza.app.ui.widget.MidDialog
import com.cyvoza.app.utils.CountDownUtil
import com.cyvoza.app.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.item_good_detail_group_list.view.*

class GroupListLayout : FrameLayout, GoodDetailGroupListView {
    // Created on first join; it reports back through onSuccess and onError of this view.
    private val goodDetailGroupListPresenter by lazy {
        GoodDetailGroupListPresenter(this)
    }
    // Used only to derive a remaining time from a GroupBean's endTime when that time is still -1.
    private var serverTime = 0L
    // Set during each refreshTime; true when at least one group still has time left.
    private var flag: Boolean = false
    // Called by the info dialog's button with the commodity detail id and the group list id; a
    // refresh without an action keeps the previous one.
    private var groupToBuyAction: ((commodityId: Int, joinGroupListId: Int) -> Unit)? = null
    // Hidden once every group expires, dismissed and cleared on a successful join.
    private var groupListDialog: MidDialog? = null
    private var commonAdapter: CommonAdapter<GroupBean>? = null
    // Adapter of the list dialog; refreshTime notifies it until onSuccess clears it.
    private var commonAdapter2: CommonAdapter<GroupBean>? = null
    // Id of the group last tapped; showDialogInfo updates only the matching bean.
    var joinInfoId = 0
    // Counts inline rows bound as visible since the last reset, capping the inline list at five;
    // refreshTime resets it before each redraw.
    var showNum = 0
    // These point into the info dialog and stay null until showInfoDialog runs.
    private var infoTitle: TextView? = null
    private var tv_join_group: TextView? = null
    private var goodDetailGroupListItem: GoodDetailGroupListItem? = null

    // Every constructor inflates the same layout into this view, so the synthetic views such as
    // ll_group_list exist.
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.item_good_detail_group_list, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_good_detail_group_list, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_good_detail_group_list, this)
    }

    // A serverTime of 0 keeps the stored value, and a null action keeps the stored action.
    fun refresh(
        goodDetailGroupListItem: GoodDetailGroupListItem,
        serverTime: Long = 0L,
        groupToBuyAction: ((commodityId: Int, joinGroupListId: Int) -> Unit)? = null
    ) {
        this.goodDetailGroupListItem = goodDetailGroupListItem
        if (serverTime != 0L) this.serverTime = serverTime
        groupToBuyAction?.let {
            this@GroupListLayout.groupToBuyAction = groupToBuyAction
        }
        // An empty or null list, or a non-group commodity, collapses the section and keeps the
        // earlier adapter.
        if (goodDetailGroupListItem.groupBuyingList.isNullOrEmpty() || !goodDetailGroupListItem.isGroupCommodity) {
            ll_group_list.visibility = View.GONE
            return
        }
        ll_group_list.visibility = View.VISIBLE
        // with(Utils) brings the setOnSingleClickListener extension into scope.
        with(Utils) {
            rl_group.setOnSingleClickListener {
                showMoreDialog(goodDetailGroupListItem.groupBuyingList)
            }
        }
        val fixLinearLayoutManager = FixLinearLayoutManager(context)
        rv_group.layoutManager = fixLinearLayoutManager
        // The adapter wraps the item's own list, so remainTime changes made by refreshTime show
        // after a notify.
        commonAdapter = object : CommonAdapter<GroupBean>(
            context,
            R.layout.item_good_detail_group_item,
            goodDetailGroupListItem.groupBuyingList
        ) {
            override fun convert(holder: ViewHolder?, bean: GroupBean?, position: Int) {
                if (holder == null || bean == null) return
                val tvGroupItemNickName = holder.getView<TextView>(R.id.tv_group_item_nick_name)
                val rlGroupItem = holder.getView<RelativeLayout>(R.id.rl_group_item)
                val crHead = holder.getView<CircleImageView>(R.id.cr_head)
                val tvTimeDown = holder.getView<TextView>(R.id.tv_time_down)
                val tvLeakNum = holder.getView<TextView>(R.id.tv_leak_num)
                val tvJoinGroup = holder.getView<TextView>(R.id.tv_join_group)
                // For example, with six live groups the first five bound rows show and the sixth
                // is hidden. Expired rows are hidden but still hold adapter positions.
                if (bean.remainTime > 0 && showNum < 5) {
                    showNum++
                    rlGroupItem.visibility = View.VISIBLE
                    // The tip string must split into at least four parts on ':', otherwise
                    // indexing throws.
                    val countDownTimerTips = CountDownUtil.getCountDownTimerTips(bean.remainTime).split(":")
                    tvTimeDown.text = "仅剩" + countDownTimerTips[0] + ":" + countDownTimerTips[1] + ":" + countDownTimerTips[2] + ":" + countDownTimerTips[3] + "结束"
                    tvGroupItemNickName.text = bean.nickName
                    if (!bean.logoPath.isNullOrEmpty()) {
                        Global.displayImage(bean.logoPath, crHead, R.mipmap.head_placeholder)
                    } else {
                        crHead.setImageResource(R.mipmap.head_placeholder)
                    }
                    tvLeakNum.text = Html.fromHtml("还差" + "<font color=\"#FF5E65\">" + bean.lackNumber + "</font>" + "人成团")
                    with(Utils) {
                        tvJoinGroup.setOnSingleClickListener {
                            // Storing the id lets showDialogInfo recognise this group when later
                            // ticks arrive.
                            joinInfoId = bean.id
                            joinGroup(joinInfoId)
                        }
                    }
                } else {
                    rlGroupItem.visibility = View.GONE
                }
            }
        }
        rv_group.adapter = commonAdapter
    }

    // Does nothing until the info dialog has set infoTitle, or for id 0. An expired group disables
    // the join button and shows zeros.
    private fun showDialogInfo(gb: GroupBean) {
        if (infoTitle == null || gb.id == 0) return
        if (gb.id == joinInfoId) {
            if (gb.remainTime > 0) {
                tv_join_group?.isEnabled = true
                tv_join_group?.setBackgroundResource(R.drawable.shape_bg_pink_btn2)
                val countDownTimerTips = CountDownUtil.getCountDownTimerTips(gb.remainTime).split(":")
                infoTitle?.text = "正在拼团 " + countDownTimerTips[0] + ":" + countDownTimerTips[1] + ":" + countDownTimerTips[2] + ":" + countDownTimerTips[3]

            } else {
                tv_join_group?.isEnabled = false
                tv_join_group?.setBackgroundResource(R.drawable.shape_btn_disable)
                infoTitle?.text = "正在拼团 00:00:00:00"
            }
        }
    }

    fun refreshTime() {
        goodDetailGroupListItem?.let {
            if (!it.groupBuyingList.isNullOrEmpty()) {
                showNum = 0
                flag = false
                it.groupBuyingList.forEach { gb ->
                    // a remaining time of -1 is first derived from the end time and the server time
                    if (gb.remainTime.toInt() == -1) gb.remainTime = gb.endTime - serverTime - 1000 else gb.remainTime -= 1000
                    if (gb.remainTime > 0) flag = true
                    showDialogInfo(gb)
                }
                // With no group left, the section is hidden and sized 0×0, and the list dialog is
                // hidden.
                if (!flag) {
                    ll_group_list?.let {
                        it.visibility = View.GONE
                        it.layoutParams = LinearLayout.LayoutParams(0, 0)
                    }
                    groupListDialog?.hide()
                } else {
                    commonAdapter?.notifyDataSetChanged()
                    commonAdapter2?.notifyDataSetChanged()
                }
            }
        }
    }

    // Builds a new dialog on each tap over the same list, so ticks update it as well. Unlike the
    // inline list it has no five-row cap and shows shortName.
    internal fun showMoreDialog(groupBuyingList: List<GroupBean>) {
        val dialog = MidDialog(context, R.layout.dialog_group_list)
        dialog.show()
        val fixLinearLayoutManager = FixLinearLayoutManager(dialog.context)
        dialog.findViewById<RecyclerView>(R.id.rv_dialog_group).let {
            it.layoutManager = fixLinearLayoutManager
            commonAdapter2 = object : CommonAdapter<GroupBean>(dialog.context, R.layout.item_good_detail_group_dialog_item, groupBuyingList) {
                override fun convert(holder: ViewHolder?, bean: GroupBean?, position: Int) {
                    if (holder == null || bean == null) return
                    val tvGroupItemNickName = holder.getView<TextView>(R.id.tv_group_item_nick_name)
                    val crHead = holder.getView<CircleImageView>(R.id.cr_head)
                    val tvTimeDown = holder.getView<TextView>(R.id.tv_time_down)
                    val tvLeakNum = holder.getView<TextView>(R.id.tv_leak_num)
                    val tvGoGroup = holder.getView<TextView>(R.id.tv_go_group)
                    val rlGroupItem = holder.getView<RelativeLayout>(R.id.rl_group_item)
                    if (bean.remainTime > 0) {
                        rlGroupItem.visibility = View.VISIBLE
                        tvGroupItemNickName.text = bean.shortName
                        val countDownTimerTips = CountDownUtil.getCountDownTimerTips(bean.remainTime).split(":")
                        tvTimeDown.text = countDownTimerTips[0] + ":" + countDownTimerTips[1] + ":" + countDownTimerTips[2] + ":" + countDownTimerTips[3]
                        if (!bean.logoPath.isNullOrEmpty()) {
                            Global.displayImage(bean.logoPath, crHead, R.mipmap.head_placeholder)
                        } else {
                            crHead.setImageResource(R.mipmap.head_placeholder)
                        }
                        tvLeakNum.text = Html.fromHtml("还差" + "<font color=\"#FF5E65\">" + bean.lackNumber + "</font>" + "人")
                        with(Utils) {
                            tvGoGroup.setOnSingleClickListener {
                                joinInfoId = bean.id
                                joinGroup(joinInfoId)
                            }
                        }
                    } else {
                        rlGroupItem.visibility = View.GONE
                    }
                }
            }
            it.adapter = commonAdapter2
        }
        groupListDialog = dialog
    }

    // Shows the activity's waiting dialog until a presenter callback arrives. refresh must have
    // run first, or the !! throws.
    internal fun joinGroup(groupListId: Int) {
        (context as BaseActivity).showDelayDialog()
        goodDetailGroupListPresenter.joinGroup(goodDetailGroupListItem!!.groupBuyingId, groupListId)
    }

    // Assumes groupBuyingPersonList has at least one entry, because its first member names the
    // host. Storing infoTitle and tv_join_group lets later ticks update the countdown and enable
    // or disable the button.
    private fun showInfoDialog(joinGroupListInfo: JoinGroupListInfo) {
        val dialog = MidDialog(context, R.layout.dialog_group_info)
        dialog.show()
        GroupMembersLayout2(context, dialog.findViewById(R.id.ll_members), 3, joinGroupListInfo.groupBuyingPersonList, com.cyvoza.app.R.layout.activity_group_header2, joinGroupListInfo.lackNumber).setLayout()
        dialog.findViewById<TextView>(R.id.tv_group_tips).text = Html.fromHtml("参与" + joinGroupListInfo.groupBuyingPersonList[0].shortNickName + "的拼团，还剩<font color=\"#FE3E4B\">" + joinGroupListInfo.lackNumber + "</font>个名额")
        infoTitle = dialog.findViewById(R.id.activity_group_tv_order)

        tv_join_group = dialog.findViewById(R.id.tv_join_group)
        with(Utils) {
            // The dialog is dismissed before the buy action runs with the ids from the join
            // response.
            tv_join_group!!.setOnSingleClickListener {
                dialog.dismiss()
                groupToBuyAction?.invoke(joinGroupListInfo.commodityDetailId, joinGroupListInfo.groupListId)
            }
        }
    }

    // Clearing commonAdapter2 and groupListDialog stops refreshTime from touching the dismissed
    // list dialog.
    override fun onSuccess(joinGroupListInfo: JoinGroupListInfo) {
        (context as BaseActivity).hideDelayDialog()
        groupListDialog?.dismiss()
        commonAdapter2 = null
        groupListDialog = null
        showInfoDialog(joinGroupListInfo)
    }

    // Only closes the waiting dialog, and msg is not shown.
    override fun onError(msg: String) {
        (context as BaseActivity).hideDelayDialog()
    }
}
