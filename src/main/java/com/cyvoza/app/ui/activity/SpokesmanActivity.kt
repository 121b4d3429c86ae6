/*
 * Shows a paged list of speakers that can be filtered by a type code and a search keyword, and
 * opens a detail dialog for a tapped speaker. Every filter tap and every keyboard search resets
 * page to 1 and asks SpokesmanPresenter for INIT_DATA. Scrolling to the end increments page and
 * asks for LOAD_MORE. The SpokesmanView callbacks handle the replies: onRefresh replaces mData,
 * onLoadMore appends to it, and onLoadFail rolls page back. A detail request stores the tapped
 * item in mShowinInfo, and the reply combines that item's profile with the statistics built by
 * refreshDetailData.
 */
package com.cyvoza.app.ui.activity

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.DataStatisticsInfo
import com.cyvoza.app.modle.bean.SpeakerInfo
import com.cyvoza.app.modle.bean.SpokeDetailInfo
import com.cyvoza.app.presenter.impl.SpokesmanPresenter
import com.cyvoza.app.ui.adapter.SpokesmanAdapter
import com.cyvoza.app.ui.adapter.SpokesmanDetailAdapter
import com.cyvoza.app.ui.view.SpokesmanView
import com.cyvoza.app.ui.widget.MidDialog
import com.cyvoza.app.utils.DividerGridItemDecoration
import com.cyvoza.app.utils.Utils
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.activity_spokesman.*
import org.jetbrains.anko.sdk25.coroutines.onClick

//代言人
class SpokesmanActivity : BaseActivity(), SpokesmanView {

    private val TAG = "代言人"
    /**
     * Codes used here: 0 is all, 1 is invite, 2 and 3 are the two sales sort directions, and 4 and
     * 5 are the two time sort directions. Every list request sends the current value.
     */
    private var mType: Int = 0//筛选标签
    //p层
    private val mPresenter: SpokesmanPresenter by lazy { SpokesmanPresenter(this) }

    override fun getLayoutRes(): Int = R.layout.activity_spokesman

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)

        initRecyclerView()
    }

    override fun initData() {
        // The loading dialog shown here is hidden again in refreshList, onLoadFail or
        // onSpeakerDetailResponse, depending on which callback answers.
        showDelayDialog()
        //获取数据
        mPresenter.getSpeakerList(mType,page,mKeyword,BasePresenter.INIT_DATA)
    }

    /**
     * The adapter is built over this same list instance, so clearing or adding to mData and then
     * calling notifyDataSetChanged is enough to update the screen.
     */
    private val mData: MutableList<SpeakerInfo.ListBean> by lazy { mutableListOf<SpeakerInfo.ListBean>() }
    private val mAdapter: SpokesmanAdapter by lazy { SpokesmanAdapter(R.layout.item_spokesman, mData) }
    /**
     * Page numbers start at 1. Every new query resets page to 1, while load-more increments it
     * before sending the request.
     */
    private var page = 1
    private var mKeyword = ""
    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mAdapter
    }
    /**
     * Set to true when refreshList decides that no further pages remain.
     */
    private var mLoadMoreEnd = false
    /**
     * Set to true in onLoadFail.
     */
    private var mLoadMoreFail = false

    override fun initListener() {
        mAdapter.run {
            setOnItemClickListener { adapter, view, position ->
                val speaker = adapter.getItem(position) as SpeakerInfo.ListBean
                //点击查看代言人详情
                if (speaker.isIsDetail) {
                    showDelayDialog()
                    // Only items whose isIsDetail flag is set trigger a request; tapping any other
                    // item does nothing.
                    mPresenter.getSpeakerDetail(speaker.userId, speaker.aids)//获取代言人详情
                    // onSpeakerDetailResponse reads this item for the avatar, name, address and
                    // grade, while the server reply supplies only the statistics.
                    mShowinInfo = speaker
                }
            }
        }

        //加载更多
        mAdapter.setOnLoadMoreListener({
            // If this request fails, onLoadFail decrements page again, so the next scroll asks for
            // the same page number.
            page++
            mPresenter.getSpeakerList(mType, page, mKeyword, BasePresenter.LOAD_MORE)
        }, recycler_view)

        ll_all.onClick {
            mType = 0
            // Every filter handler highlights its own label in red and resets the other labels and
            // arrows to grey, so only one filter appears active at a time.
            tv_all.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            iv_all.setImageResource(R.mipmap.arrow_red_bottom)
            tv_invite.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_sales.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_sales.setImageResource(R.mipmap.arrow_both_normal)
            tv_time.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_time.setImageResource(R.mipmap.arrow_both_normal)
            showDelayDialog()
            page = 1
            mPresenter.getSpeakerList(mType, page, mKeyword, BasePresenter.INIT_DATA)
        }

        tv_invite.onClick {
            mType = 1
            tv_invite.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            tv_all.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_all.setImageResource(R.mipmap.arrow_gray_bottom)
            tv_sales.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_sales.setImageResource(R.mipmap.arrow_both_normal)
            tv_time.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_time.setImageResource(R.mipmap.arrow_both_normal)
            showDelayDialog()
            page = 1
            mPresenter.getSpeakerList(mType, page, mKeyword, BasePresenter.INIT_DATA)
        }

        // Tapping sales toggles between the two sales directions. If mType is 2 it becomes 3 with
        // the decline arrow; from any other value, such as 0 or 4, it becomes 2 with the rise
        // arrow.
        ll_sales.onClick {
            tv_sales.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            when (mType) {
                2 -> {
                    mType = 3
                    iv_sales.setImageResource(R.mipmap.arrow_price_decline)
                }
                else -> {
                    mType = 2
                    iv_sales.setImageResource(R.mipmap.arrow_price_rise)
                }
            }
            tv_all.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_all.setImageResource(R.mipmap.arrow_gray_bottom)
            tv_invite.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_time.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_time.setImageResource(R.mipmap.arrow_both_normal)
            showDelayDialog()
            page = 1
            mPresenter.getSpeakerList(mType, page, mKeyword, BasePresenter.INIT_DATA)
        }

        // Works the same way as the sales toggle: 4 becomes 5 with the decline arrow, and any
        // other value becomes 4 with the rise arrow.
        ll_time.onClick {
            tv_time.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            when (mType) {
                4 -> {
                    mType = 5
                    iv_time.setImageResource(R.mipmap.arrow_price_decline)
                }
                else -> {
                    mType = 4
                    iv_time.setImageResource(R.mipmap.arrow_price_rise)
                }
            }
            tv_all.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_all.setImageResource(R.mipmap.arrow_gray_bottom)
            tv_invite.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_sales.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_sales.setImageResource(R.mipmap.arrow_both_normal)
            showDelayDialog()
            page = 1
            mPresenter.getSpeakerList(mType, page, mKeyword, BasePresenter.INIT_DATA)
        }

        //点击软件盘按钮搜索
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyword is stored so that later filter taps and load-more pages send the
                // same search text.
                mKeyword = v.text.toString()
                showDelayDialog()
                page = 1
                mPresenter.getSpeakerList(mType, page, mKeyword, BasePresenter.INIT_DATA)
            }
            // Returns false, so the search action is not reported as consumed.
            false
        }
    }

    private var mShowinInfo: SpeakerInfo.ListBean? = null
    //获取代言人详情结果
    override fun onSpeakerDetailResponse(isSuccess: Boolean, data: SpokeDetailInfo?) {
        hideDelayDialog()
        if (isSuccess) {
            // A new dialog is created for each successful reply, so its RecyclerView receives a
            // fresh layout manager and decoration each time.
            MidDialog(this, R.layout.dialog_spokesman_detail).apply {
                show()
                //刷新代言人信息
                mShowinInfo?.let {
                    //刷新头像
                    Global.displayImage(it.logoPath, findViewById<CircleImageView>(R.id.iv_head), R.mipmap.head_placeholder)
                    //刷新昵称
                    findViewById<TextView>(R.id.tv_name).text = it.nickName
                    //刷新地址
                    findViewById<TextView>(R.id.tv_address).text =
                            Html.fromHtml(it.province + "&nbsp;" + it.city + "&nbsp;" + it.district)
                    //刷新代言人数量
                    findViewById<TextView>(R.id.tv_speaker_count).text = "团队代言人：" + it.totalInviteCount.toString()
                    findViewById<TextView>(R.id.tv_sale).text = "销售额：¥" + Utils.doubleFromat(it.salesAmount)
                    findViewById<TextView>(R.id.tv_time).text = "代言时间：" + it.agentTime
                    findViewById<TextView>(R.id.tv_tag).apply {
                        // The tag text and its background follow the same flag: a pink background
                        // marks the indirect invite case.
                        text = if (it.isIsStraightInvite) "直邀" else "间邀"
                        setBackgroundResource(if (it.isIsStraightInvite) R.drawable.shape_spokesman_item_right_tv else R.drawable.shape_spokesman_item_right_tv_pink)
                    }
                    // Grade 1 maps to the basic label, 2 to the star label, and any other value,
                    // including 0, to the chief label.
                    findViewById<TextView>(R.id.tv_speaker_grade).text = when (it.agentGrade) {
                        1 -> "代言人"
                        2 -> "星级代言人"
                        else -> "首席代言人"
                    }
                    // Only grade 1 gets the plain background; every other grade uses the star
                    // background.
                    findViewById<RelativeLayout>(R.id.rl_grade_bg).setBackgroundResource(
                            when (it.agentGrade) {
                                1 -> R.mipmap.icon_spokesman_bg
                                else -> R.mipmap.icon_spokesman_bg_xingji
                            }
                    )
                }
                //以下为统计数据处理
                findViewById<RecyclerView>(R.id.recycler_view).apply {
                    // With two columns, the entries from refreshDetailData fill six rows, and each
                    // row pairs a monthly figure with its total.
                    layoutManager = GridLayoutManager(this@SpokesmanActivity, 2)
                    addItemDecoration(DividerGridItemDecoration(this@SpokesmanActivity, null))
                    adapter = SpokesmanDetailAdapter(R.layout.item_dialog_spokesman_detail, refreshDetailData(data))
                }
            }
        }
    }

    //生成代言人统计数据
    private fun refreshDetailData(data: SpokeDetailInfo?): MutableList<DataStatisticsInfo> {
        // Returns an empty list when data is null, so the dialog then shows no statistics.
        val smList = mutableListOf<DataStatisticsInfo>()
        data?.let {
            // Entries are added in pairs, a monthly value followed by its overall value, and the
            // two-column grid depends on this order. Each number is stored as the plain toString
            // of the field.
            val monthSale = DataStatisticsInfo()
            monthSale.name = "当月销售额"
            monthSale.unit = "元"
            monthSale.count = it.monthSalesAmount.toString()
            smList.add(monthSale)

            val allSale = DataStatisticsInfo()
            allSale.name = "总销售额"
            allSale.unit = "元"
            allSale.count = it.totalSalesAmount.toString()
            smList.add(allSale)

            val monthOrderCount = DataStatisticsInfo()
            monthOrderCount.name = "当月订单数"
            monthOrderCount.unit = "个"
            monthOrderCount.count = it.monthOrderCount.toString()
            smList.add(monthOrderCount)

            val monthTotalCount = DataStatisticsInfo()
            monthTotalCount.name = "总订单数"
            monthTotalCount.unit = "个"
            monthTotalCount.count = it.totalOrderCount.toString()
            smList.add(monthTotalCount)

            val monthCommission = DataStatisticsInfo()
            monthCommission.name = "当月佣金"
            monthCommission.unit = "元"
            monthCommission.count = it.monthFeeAmount.toString()
            smList.add(monthCommission)

            val totalCommission = DataStatisticsInfo()
            totalCommission.name = "累计佣金总额"
            totalCommission.unit = "元"
            totalCommission.count = it.totalFeeAmount.toString()
            smList.add(totalCommission)

            val returnCommission = DataStatisticsInfo()
            returnCommission.name = "本月退款总额"
            returnCommission.unit = "元"
            returnCommission.count = it.monthRefundAmount.toString()
            smList.add(returnCommission)

            val returnTotalCommission = DataStatisticsInfo()
            returnTotalCommission.name = "累计退款总额"
            returnTotalCommission.unit = "元"
            returnTotalCommission.count = it.totalRefundAmount.toString()
            smList.add(returnTotalCommission)

            val newSpeaker = DataStatisticsInfo()
            newSpeaker.name = "当月新增代言人数"
            newSpeaker.unit = "个"
            newSpeaker.count = it.monthAgentCount.toString()
            smList.add(newSpeaker)

            val speakerTotal = DataStatisticsInfo()
            speakerTotal.name = "团队总代言人数"
            speakerTotal.unit = "个"
            speakerTotal.count = it.totalAgentCount.toString()
            smList.add(speakerTotal)

            val newMonthFans = DataStatisticsInfo()
            newMonthFans.name = "本月新增粉丝数"
            newMonthFans.unit = "个"
            newMonthFans.count = it.monthFansCount.toString()
            smList.add(newMonthFans)

            val fansTotal = DataStatisticsInfo()
            fansTotal.name = "粉丝总数"
            fansTotal.unit = "个"
            fansTotal.count = it.totalFansCount.toString()
            smList.add(fansTotal)

        }
        return smList
    }

    //刷新数据
    override fun onRefresh(data: SpeakerInfo?) {
        // The list is cleared before the new first page is added, so a new filter or search
        // replaces the old rows instead of adding to them.
        mData.clear()
        refreshList(data?.list)
        // The header counters come from the same response as the first page and are not updated by
        // load-more pages.
        tv_group_speaker.text = data?.teamInviteCount.toString()
        tv_invite_speaker.text = data?.straightInviteCount.toString()
    }

    //加载更多
    override fun onLoadMore(data: SpeakerInfo?) {
        // Appends to mData without clearing it; the page size check in refreshList decides whether
        // loading may continue.
        refreshList(data?.list)
    }

    //加载更多失败
    override fun onLoadFail() {
        hideDelayDialog()
        mLoadMoreFail = true
        // The page is decremented only when it is above 1. For example, a failed page 3 sets page
        // back to 2, so the next load-more asks for 3 again, while a failure on page 1 leaves it
        // at 1.
        if (page > 1) page--
        mAdapter.loadMoreFail()
    }

    private fun refreshList(data: List<SpeakerInfo.ListBean>?) {
        hideDelayDialog()
        // A null list is treated as the end of the data, so the adapter stops offering load-more.
        if (data == null) {
            //数据异常也视为加载更多结束
            mLoadMoreEnd = true
            mAdapter.loadMoreEnd()
        }
        data?.let {
            // Fewer than 10 rows means this was the last page. For example, 7 rows ends loading,
            // while exactly 10 rows marks this load as complete so another page can be requested.
            if (it.size < 10) {
                //设置结束加载更多
                mLoadMoreEnd = true
                mAdapter.loadMoreEnd()
            } else {
                mAdapter.loadMoreComplete()
            }
            mData.addAll(it)
        }
        // The adapter is refreshed in every case, including a null list, so a cleared list from
        // onRefresh shows as empty.
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is notified through destroyView after the base class has finished its own
        // cleanup.
        mPresenter.destroyView()
    }
}
