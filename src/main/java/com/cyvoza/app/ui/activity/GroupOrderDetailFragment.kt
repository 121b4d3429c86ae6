/*
 * Shows the detail of one group-buy order and lets the user share it or move on to the goods page
 * or the home tab. initData asks GroupOrderDetailPresenter for the detail only when both ids from
 * the arguments are nonzero. The presenter answers through onSuccess or onError. onSuccess stores
 * the info and builds the poster data, fills the views and sets the submit button by groupStatus,
 * starting a countdown for status 3. The share paths load the goods logo as a bitmap with Glide
 * before handing it to the share utilities, and the save-picture path needs the poster data that
 * only onSuccess sets. onDestroy stops the countdown and releases the share dialog, and
 * onDestroyView detaches the presenter.
 */
package com.cyvoza.app.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.ClipboardManager
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.CountDownBean
import com.cyvoza.app.modle.bean.GroupOrderDetailInfo
import com.cyvoza.app.modle.bean.PosterGoodInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.presenter.impl.GroupOrderDetailPresenter
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.ui.fragment.MainFragment
import com.cyvoza.app.ui.view.GroupOrderDetailView
import com.cyvoza.app.ui.widget.GroupMembersLayout
import com.cyvoza.app.ui.widget.MidDialog
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.utils.CommodityCountDownUtil
import com.cyvoza.app.utils.ImageUtils
import com.cyvoza.app.utils.PosterDialogUtil
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.ShareDialogUtil
import com.cyvoza.app.utils.ShareUtil
import com.cyvoza.app.utils.Utils.setOnSingleClickListener

class GroupOrderDetailFragment : BaseFragment(), GroupOrderDetailView {
    companion object {
        /**
         * Always gives the fragment a non-null Bundle, so the lazy argument readers below never
         * take their null branch. A missing key falls to its default: 0 for "groupListId" and
         * "groupBuyingId", true for "isFromOrderList".
         */
        fun newInstance(args: Bundle? = null): GroupOrderDetailFragment {
            val fragment = GroupOrderDetailFragment()
            if (args==null){
                val bundle=Bundle()
                fragment.arguments = bundle
            }else{
                fragment.arguments = args

            }
            return fragment
        }
    }

    /**
     * Set only in onSuccess. The share closures read it with ?. so before the first success their
     * title, content and logo are null.
     */
    private var groupOrderDetailInfo: GroupOrderDetailInfo? = null
    private var mPosterGoodInfo: PosterGoodInfo? = null
    /**
     * Reused list that is cleared before each add, so the countdown tracks only the current group.
     */
    private val countDownBeans by lazy { ArrayList<CountDownBean>() }
    /**
     * Only the first bean's labels are used, joined with colons. Labels "00","05","10","03" give
     * "00:05:10:03", which is shown after the prefix. When the joined text equals "00:00:00:00"
     * the page switches to the ended state instead.
     */
    private val countDownUtil by lazy {
        CommodityCountDownUtil {
            if (it.isNotEmpty()) {
                val timeLables = it[0].timeLables
                if (timeLables != null) {
                    if (timeLables.isNotEmpty()) {
                        val time = "${timeLables[0]}:${timeLables[1]}:${timeLables[2]}:${timeLables[3]}"
                        if (time == "00:00:00:00") {
                            changeEndStatus()
                        } else {
                            tv_time_down.text = "距结束还剩  $time"
                        }
                    }
                }
            }
        }
    }
    /**
     * Lazy, so baseActivity is read on first use. onDestroy calls destory on it, so it is created
     * there if no share happened earlier.
     */
    private val shareDialogUtil by lazy {
        ShareDialogUtil(baseActivity)
    }
    private val groupOrderPresenter by lazy { GroupOrderDetailPresenter(this) }
    /**
     * Each view lookup runs once on first access through getView() and is cached. It must first be
     * read after the view exists, or the cast of null throws.
     */
    private val ll_group_icons by lazy { getView()?.findViewById<LinearLayout>(R.id.ll_group_icons) as LinearLayout }
    private val tv_time_down by lazy { getView()?.findViewById<TextView>(R.id.tv_time_down) as TextView }
    private val tv_submit by lazy { getView()?.findViewById<TextView>(R.id.tv_submit) as TextView }
    private val iv_goods_icon by lazy { getView()?.findViewById<ImageView>(R.id.iv_goods_icon) as ImageView }
    private val tv_name by lazy { getView()?.findViewById<TextView>(R.id.tv_name) as TextView }
    private val tv_price by lazy { getView()?.findViewById<TextView>(R.id.tv_price) as TextView }
    private val rl_content by lazy { getView()?.findViewById<RelativeLayout>(R.id.rl_content) as RelativeLayout }
    private val tv_old_price by lazy { getView()?.findViewById<TextView>(R.id.tv_old_price) as TextView }
    private val tv_commodity_num by lazy { getView()?.findViewById<TextView>(R.id.tv_commodity_num) as TextView }
    private val tv_group_tip by lazy { getView()?.findViewById<TextView>(R.id.tv_group_tip) as TextView }
    /**
     * Zero stands for a missing id. initData skips the request if either id is zero.
     */
    private val groupListId by lazy { arguments?.getInt("groupListId", 0) ?: 0 }
    private val groupBuyingId by lazy { arguments?.getInt("groupBuyingId", 0) ?: 0 }
    private val tv_rule by lazy { getView()?.findViewById<TextView>(R.id.tv_rule) as TextView }

    override fun initView() {
        super.initView()
        view!!.findViewById<MyToolBar>(R.id.toolbar).setOnBackClickListener { pop() }
        view!!.findViewById<MyToolBar>(R.id.toolbar).setTitle(TAG)
    }

    /**
     * Defaults to true, so the result dialogs in onSuccess only appear when the caller passes
     * false.
     */
    private val isFromOrderList by lazy { arguments?.getBoolean("isFromOrderList", true) ?: true }

    override fun initData() {
        super.initData()
        // Without both ids nothing is requested and the views keep their layout content.
        if ((groupBuyingId != 0) && (groupListId != 0)) {
            // The loading dialog shown here is dismissed in onSuccess or onError, whichever the
            // presenter calls.
            showDelayDialog()
            groupOrderPresenter.getDetail(groupBuyingId, groupListId)
        }
    }

    /**
     * Puts the page in the ended state. It is used for status 1 and when a running countdown
     * reaches zero. In the countdown case its listener replaces the status-3 invite handler on
     * tv_submit.
     */
    private fun changeEndStatus() {
        tv_time_down.text = "活动已结束"
        tv_submit.text = "去首页看看"
        tv_submit.setOnSingleClickListener {
            // Pops back to MainFragment (the false argument is passed through to popTo), and the
            // Runnable then switches its tab to index 0. This relies on baseActivity being a
            // MainActivity.
            baseActivity.popTo(MainFragment::class.java, false, Runnable {
                (baseActivity as MainActivity).mainFragment.changeIndex(0)
            })
        }
    }

    override fun onSuccess(groupOrderDetailInfo: GroupOrderDetailInfo) {
        dismissDelayDialog()
        this.groupOrderDetailInfo = groupOrderDetailInfo
        // Only for callers that passed false. A currentUserType of 1 opens the share dialog with
        // the missing-member count, and any other value opens the done dialog.
        if (!isFromOrderList) {
            if (groupOrderDetailInfo.currentUserType == 1) {
                showShareDialog()
            } else {
                showDoneDialog()
            }
        }
        // Built before the views are filled, so the save-picture actions have poster data as soon
        // as the page shows.
        createPosterGoodInfo(groupOrderDetailInfo)
        Global.displayImage(groupOrderDetailInfo.logoPath, iv_goods_icon)
        tv_name.text = groupOrderDetailInfo.commodityName
        tv_price.text = "¥" + groupOrderDetailInfo.price
        tv_old_price.text = "¥" + groupOrderDetailInfo.dealPrice
        // Strikes through the old price, and anti-aliasing keeps the line smooth.
        tv_old_price.paint.also {
            it.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            it.isAntiAlias = true
        }
        tv_commodity_num.text = "x" + groupOrderDetailInfo.quantity
        tv_group_tip.text = groupOrderDetailInfo.propertyNameValue
        // Builds the member avatar row inside ll_group_icons from the person list, passing 5, the
        // header layout and lackNumber to GroupMembersLayout.
        GroupMembersLayout(baseActivity, ll_group_icons, 5, groupOrderDetailInfo.groupBuyingPersonList, R.layout.activity_group_header, groupOrderDetailInfo.lackNumber).setLayout()
        tv_time_down.visibility = View.VISIBLE
        // The rules arrive as HTML and are rendered as styled text.
        tv_rule.text = Html.fromHtml(groupOrderDetailInfo.rules)
        rl_content.setOnSingleClickListener {
            var bundle = Bundle()
            bundle.putInt("ID",groupOrderDetailInfo.commodityId)
            start(GoodDetailFragment.newInstance(bundle))
        }
        // Status 1 shows the ended state, status 2 points to the goods detail, and status 3 counts
        // down and invites friends. Other values leave the button text from the layout.
        when (groupOrderDetailInfo.groupStatus) {
            1 -> {
                tv_time_down.text = groupOrderDetailInfo.groupStatusDesc
                changeEndStatus()
            }
            2 -> {
                tv_time_down.text = groupOrderDetailInfo.groupStatusDesc
                tv_submit.text = "去看看其他团"
            }
            3 -> {
                countDownBeans.clear()
                // Only the end time and the group id matter here, and startTime is 0. serverTime
                // is passed with the list to startDown.
                countDownBeans.add(CountDownBean(groupOrderDetailInfo.groupBuyingId, isActivity = true, isActiving = true, startTime = 0, endTime = groupOrderDetailInfo.endTime))
                countDownUtil.startDown(countDownBeans, groupOrderDetailInfo.serverTime)
                tv_submit.text = "邀请好友参团"
            }
        }
        // Set after the when block, so for status 1 it replaces the listener changeEndStatus just
        // installed. It branches on the status captured at load time, and an unknown status makes
        // the click do nothing.
        tv_submit.setOnSingleClickListener {
            when (groupOrderDetailInfo.groupStatus) {
                1 -> {
                    baseActivity.popTo(MainFragment::class.java, false, Runnable {
                        (baseActivity as MainActivity).mainFragment.changeIndex(0)
                    })
                }
                2 -> {
                    var bundle = Bundle()
                    bundle.putInt("ID",groupOrderDetailInfo.commodityId)
                    start(GoodDetailFragment.newInstance(bundle))
                }
                3 -> {
                    showBottomShare()
                }
            }
        }

    }

    /**
     * Closes the loading dialog opened in initData and shows the presenter's message.
     */
    override fun onError(msg: String) {
        dismissDelayDialog()
        showToast(msg)
    }

    override fun onDestroy() {
        // Ends the countdown so its callback stops writing to tv_time_down once the fragment is
        // gone.
        countDownUtil.endDown()
        shareDialogUtil.destory()
        super.onDestroy()
    }

    private fun createPosterGoodInfo(groupOrderDetailInfo: GroupOrderDetailInfo) {
        val posterGoodInfo: PosterGoodInfo = PosterGoodInfo()
        posterGoodInfo.goodName = groupOrderDetailInfo.commodityName
        posterGoodInfo.logoPath = groupOrderDetailInfo.logoPath
        posterGoodInfo.price = groupOrderDetailInfo.price.toDouble()
        posterGoodInfo.originPrice = groupOrderDetailInfo.dealPrice.toDouble()
        posterGoodInfo.commodityId = groupOrderDetailInfo.commodityId
        mPosterGoodInfo = posterGoodInfo
    }

    /**
     * Loads the logo as a Bitmap through the application context. On failure the launcher-icon
     * error drawable is converted to a bitmap, so the share sheet still opens. Only a null
     * drawable ends in a toast.
     */
    private fun showBottomShare() {
        var options = RequestOptions()
            .error(R.mipmap.ic_launcher)
        Glide.with(Global.sContext!!)
            .asBitmap()
            .load(groupOrderDetailInfo?.logoPath).apply(options)
            .into(object : SimpleTarget<Bitmap>(){
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    if (errorDrawable != null) onResourceReady(ImageUtils.drawableToBitmap(errorDrawable), null)
                    else { dismissDelayDialog(); showToast("图片加载失败") }
                }
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    dismissDelayDialog()
                    // The share link fills GROUP_SHARE_URL_TEMP with groupBuyingId, groupListId
                    // and the stored USER_ID, in that order.
                    shareDialogUtil.showShareDialog(
                        mutableMapOf(
                            "isShareMiniP" to false,
                            "title" to groupOrderDetailInfo?.shareTitle,
                            "content" to groupOrderDetailInfo?.shareContent,
                            "url" to java.lang.String.format(
                                HttpApis.GROUP_SHARE_URL_TEMP,
                                groupBuyingId,
                                groupListId,
                                PreferenceUtils.getInt(baseActivity,"USER_ID")
                            )
                        ),
                        resource,
                        null
                    ) {
                        // The picture option of the share sheet opens the poster dialog.
                        sharePicAction()
                    }
                }
            })

    }

    /**
     * Does nothing until onSuccess has built the poster data.
     */
    private fun sharePicAction() {
        if (mPosterGoodInfo != null) {
            PosterDialogUtil(baseActivity).show(mPosterGoodInfo!!)//分享图片
        }
    }

    /**
     * The talk button closes the dialog and opens the bottom share. The close icon only dismisses
     * it, and submit goes to the home tab.
     */
    private fun showDoneDialog() {
        val dialog = MidDialog(baseActivity, R.layout.dialog_group_done)
        dialog.show()
        dialog.findViewById<TextView>(R.id.tv_talk).setOnSingleClickListener {
            dialog.dismiss()
            showBottomShare()
        }
        dialog.findViewById<ImageView>(R.id.iv_close).setOnSingleClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.tv_submit).setOnSingleClickListener {
            dialog.dismiss()
            baseActivity.popTo(MainFragment::class.java, false, Runnable {
                (baseActivity as MainActivity).mainFragment.changeIndex(0)
            })
        }
    }

    /**
     * The share URL is built once when the dialog opens and reused by the friend, timeline and
     * link buttons. The friend, timeline and save buttons leave the dialog open, while the link
     * and submit buttons close it.
     */
    private fun showShareDialog() {
        var shareUrl = java.lang.String.format(
            HttpApis.GROUP_SHARE_URL_TEMP,
            groupBuyingId,
            groupListId,
            PreferenceUtils.getInt(baseActivity,"USER_ID")
        )
        var options = RequestOptions()
            .error(R.mipmap.ic_launcher)
        val dialog = MidDialog(baseActivity, R.layout.dialog_group_share)
        dialog.show()
        // Puts lackNumber into the prompt, and it reads "null" if no detail has loaded.
        dialog.findViewById<TextView>(R.id.tv_done).text = "还差${groupOrderDetailInfo?.lackNumber}人，赶紧分享好友拼团吧~"
        dialog.findViewById<ImageView>(R.id.iv_close).setOnSingleClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<LinearLayout>(R.id.ll_save_pic).setOnSingleClickListener {
            sharePicAction()
        }
        dialog.findViewById<LinearLayout>(R.id.ll_friend).setOnSingleClickListener {
            // Loads the logo with the same fallback as showBottomShare, then shares the link and
            // bitmap to a friend.
            Glide.with(Global.sContext!!)

                .asBitmap()
                .load(groupOrderDetailInfo?.logoPath).apply(options)
                .into(object : SimpleTarget<Bitmap>(){
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        if (errorDrawable != null) onResourceReady(ImageUtils.drawableToBitmap(errorDrawable), null)
                        else { dismissDelayDialog(); showToast("图片加载失败") }
                    }
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        dismissDelayDialog()
                        // Null share fields become empty strings before they reach ShareUtil.
                        val title = groupOrderDetailInfo?.shareTitle ?: ""
                        val content = groupOrderDetailInfo?.shareContent ?: ""
                        ShareUtil.shareFriendWithPic(
                            shareUrl,
                            title = title,
                            content = content,
                            bitmap = resource
                        )
                    }
                })

        }
        dialog.findViewById<LinearLayout>(R.id.ll_timeline).setOnSingleClickListener {

            // Same loading and fallback as the friend button, but shares to the timeline with the
            // named strUrl argument.
            Glide.with(Global.sContext!!)
                .asBitmap()
                .load(groupOrderDetailInfo?.logoPath).apply(options)
                .into(object : SimpleTarget<Bitmap>(){
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        if (errorDrawable != null) onResourceReady(ImageUtils.drawableToBitmap(errorDrawable), null)
                        else { dismissDelayDialog(); showToast("图片加载失败") }
                    }
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        dismissDelayDialog()
                        val title = groupOrderDetailInfo?.shareTitle ?: ""
                        val content = groupOrderDetailInfo?.shareContent ?: ""
                        ShareUtil.shareTimelineWithPic(
                            strUrl = shareUrl,
                            title = title,
                            content = content,
                            bitmap = resource
                        )
                    }
                })

        }
        dialog.findViewById<LinearLayout>(R.id.ll_link).setOnSingleClickListener {
            dialog.dismiss()
            // Uses the android.text ClipboardManager, whose text setter puts the URL on the
            // clipboard as plain text.
            val clipboardManager = baseActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.text = shareUrl
            Global.showToast("链接复制成功")
        }
        // Same home navigation as changeEndStatus, after closing the dialog.
        dialog.findViewById<TextView>(R.id.tv_submit).setOnSingleClickListener {
            dialog.dismiss()
            baseActivity.popTo(MainFragment::class.java, false, Runnable {
                (baseActivity as MainActivity).mainFragment.changeIndex(0)
            })
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_group_detail
    }

    /**
     * Used as the toolbar title in initView. It is initialised at construction, before initView
     * runs.
     */
    private val TAG: String = "拼团详情"
    override fun onDestroyView() {
        // Detaches the presenter before the views go away, so later results do not reach a
        // destroyed layout.
        groupOrderPresenter.destroyView()
        super.onDestroyView()
    }
}
