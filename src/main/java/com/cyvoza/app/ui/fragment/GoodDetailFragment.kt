/*
 * Runs a product detail screen that loads one product by the "ID" argument and lays out its
 * sections, price block, bottom buy bar and activity countdown. initData starts the detail and
 * cart-count requests through GoodDetailPresenter, whose answers come back through the
 * GoodDetailView callbacks, mainly onDetailResponse, which fills every section and then the bottom
 * bar and poster data. Section offsets measured on each layout pass drive both the fading top bar
 * and the tab that follows scrolling. Buying and adding to the cart share one path: set the dialog
 * type, request the specs, then open BuyBottomDialog in onSpecResponse with the isDouble value
 * stored before the request.
 */
package com.cyvoza.app.ui.fragment

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.event.WxShareEvent
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AddressInfo
import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.GoodDetailInfo
import com.cyvoza.app.modle.bean.GoodSpecInfo
import com.cyvoza.app.modle.bean.PosterGoodInfo
import com.cyvoza.app.modle.bean.ShopCountInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.modle.recycler.GoodDetailAddressItem
import com.cyvoza.app.modle.recycler.GoodDetailBannerItem
import com.cyvoza.app.modle.recycler.GoodDetailBrandItem
import com.cyvoza.app.modle.recycler.GoodDetailCommentItem
import com.cyvoza.app.modle.recycler.GoodDetailCouponItem
import com.cyvoza.app.modle.recycler.GoodDetailDeliveryItem
import com.cyvoza.app.modle.recycler.GoodDetailExplainItem
import com.cyvoza.app.modle.recycler.GoodDetailFeeItem
import com.cyvoza.app.modle.recycler.GoodDetailGroupListItem
import com.cyvoza.app.modle.recycler.GoodDetailGroupPriceItem
import com.cyvoza.app.modle.recycler.GoodDetailGroupTipItem
import com.cyvoza.app.modle.recycler.GoodDetailNormalPriceItem
import com.cyvoza.app.modle.recycler.GoodDetailPreSaleItem
import com.cyvoza.app.modle.recycler.GoodDetailPromotionItem
import com.cyvoza.app.modle.recycler.GoodDetailSimilarItem
import com.cyvoza.app.modle.recycler.GoodDetailSpeakItem
import com.cyvoza.app.modle.recycler.GoodDetailSpecItem
import com.cyvoza.app.modle.recycler.GoodDetailSpikePriceItem
import com.cyvoza.app.modle.recycler.GoodDetailTitleItem
import com.cyvoza.app.modle.recycler.GoodDetailWarehouseNameItem
import com.cyvoza.app.modle.recycler.GoodDetailWebItem
import com.cyvoza.app.presenter.impl.GoodDetailPresenter
import com.cyvoza.app.statusbar.UltimateBar
import com.cyvoza.app.statusbar.UltimateBarUtils
import com.cyvoza.app.ui.activity.GroupOrderDetailFragment
import com.cyvoza.app.ui.activity.LoginOptionFragment
import com.cyvoza.app.ui.activity.MaterialFragment
import com.cyvoza.app.ui.activity.PreviewOrderFragment
import com.cyvoza.app.ui.activity.WebFragment
import com.cyvoza.app.ui.view.GoodDetailView
import com.cyvoza.app.ui.widget.BuyBottomDialog
import com.cyvoza.app.ui.widget.ErrDialog
import com.cyvoza.app.ui.widget.MidDialog
import com.cyvoza.app.utils.PosterDialogUtil
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.ShareDialogUtil
import com.cyvoza.app.utils.Utils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import com.umeng.analytics.MobclickAgent

import java.util.Calendar

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_good_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

/**
 * Screen controller for one product; the flags below are rewritten by each detail response and
 * read later by click handlers and async callbacks.
 */
class GoodDetailFragment : BaseFragment(), GoodDetailView {

    /**
     * Created on first use with this fragment as its view, so the presenter's results arrive in
     * the override methods below.
     */
    val mPresenter: GoodDetailPresenter by lazy { GoodDetailPresenter(this) }
    /**
     * The buy dialog gets the same presenter instance; type, address, group and pre-sale values
     * are set on it before it is shown.
     */
    private val buyBottomDialog: BuyBottomDialog by lazy { BuyBottomDialog(baseActivity, mPresenter) }
    val shareDialogUtil: ShareDialogUtil by lazy { ShareDialogUtil(baseActivity) }

    /**
     * Request code handed to speak_layout; a result with FROM_EDIT under this code reloads the
     * detail in onFragmentResult.
     */
    private val TO_EDIT = 4
    private val FROM_EDIT = 5
    /**
     * Request code handed to address_layout.refresh; a result with FROM_ADDRESS carries the chosen
     * AddressInfo under "ADDRESS".
     */
    private val TO_ADDRESS = 1
    private val FROM_ADDRESS = 2

    /**
     * Scroll offsets of the banner, detail web view and comment section, minus the top bar and
     * status bar heights. They are recomputed on every layout pass.
     */
    private var bannerY = 0
    private var webY = 0
    private var commentY = 0
    private var bannerHeight = 0

    var goodDetailTitleItem: GoodDetailTitleItem? = null
    private var goodDetailAddressItem: GoodDetailAddressItem? = null

    /**
     * 商品ID
     */
    var mCommodityId = 0

    /**
     * Set from each detail response and used as the product detail id when starting a new group
     * order from the bottom bar.
     */
    private var mCommodityDetailId = 0

    /**
     * Set by refreshDetail from the latest detail data.
     */
    var mCommodityFee = ""

    var mPicUrl = ""
    var mPicPriceUrl = ""

    /**
     * Values passed to buyBottomDialog.setType to pick adding to the cart or buying now.
     */
    private val TYPE_ADD_CAR = 2
    private val TYPE_BUY = 3

    private var mFrom: String? = null

    /**
     * Group id from the detail data; it stays 0 for products without a group, and onGroupFinish
     * resets it to 0.
     */
    private var mGroupBuyingId = 0

    private var isSpikeActivity = false
    private var isGroupActivity = false
    private var isPreSaleActivity = false
    /**
     * Only updated for group products; when true, the buy button opens the existing group order
     * instead of starting a new one.
     */
    private var haveBeenLeader = false

    /**
     * Stored before the spec request and read in onSpecResponse, because the dialog opens only
     * when that response arrives.
     */
    private var isDouble = false
    /**
     * The first onSupportVisible only clears this flag; later ones reload the cart badge, for
     * example after returning from the cart page.
     */
    private var isFristTime = true

    /**
     * 是否有规格
     */
    private var isSpec = false

    /**
     * Decided only on the first load; it selects which scroll ranges map to which tab index in the
     * scroll listener.
     */
    private var isHadComment = false

    /**
     * Built in initData from the product id and the stored user id.
     */
    var url: String? = null
    /**
     * Replaced on each detail response and cancelled in onDestroy, so at most one countdown runs.
     */
    private var countDownTimer: CountDownTimer? = null
    var isShareMiniP = false
    /**
     * 0 means not collected; onCollectResponse flips it between 0 and 1 after each successful
     * request.
     */
    private var mIsCollect = 0

    /**
     * These titles are both the tab labels and the keys matched in the tab click handler.
     */
    private val TITLE_GOOD = "商品"
    private val TITLE_COMMENT = "评价"
    private val TITLE_DETAIL = "详情"
    private val TITLE_MATERIAL = "素材"

    /**
     * True only for the reload started after a comment edit, so the tabs are not rebuilt;
     * onDetailResponse clears it whether or not the request succeeded.
     */
    private var isRefresh = false

    /**
     * Makes the share-tip placement and the daily counter reset run on the first layout pass only.
     */
    private var isShowTips = true

    /**
     * Stays null until a detail response succeeds, so the share button does nothing before then.
     */
    private var mPosterGoodInfo: PosterGoodInfo? = null

    /**
     * Mutable: the first load removes the material and comment titles when they do not apply. The
     * remaining order gives the indices 0, 1 and 2 that the scroll listener selects.
     */
    protected val titles: ArrayList<String> = arrayListOf(TITLE_GOOD, TITLE_COMMENT, TITLE_DETAIL, TITLE_MATERIAL)

    override fun getLayoutRes() = R.layout.activity_good_detail

    companion object {
        /**
         * A null bundle becomes an empty one, so initData still runs and loads product id 0.
         */
        fun newInstance(args: Bundle? = null): GoodDetailFragment {
            val fragment = GoodDetailFragment()
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }

    /**
     * The badge is hidden first and shown only for a non-zero count, so a failed request (null
     * msg) also hides it.
     */
    override fun onShopCountResponse(isSuccess: Boolean, msg: ShopCountInfo?) {
        tv_shop_count.visibility = View.GONE
        if (msg != null && msg.shopCount != 0) {
            tv_shop_count.visibility = View.VISIBLE
            tv_shop_count.text = msg.shopCount.toString()
        }
    }

    /**
     * 显示分享小手
     */
    private fun showShareTip() {
        // Per-day display counter, reset in initView when the stored day differs: a count of 0
        // becomes 1 and shows the hand, 1 becomes 2 and shows it, and 2 hides it. The hand is
        // shown at most twice a day.
        var time = PreferenceUtils.getInt(baseActivity, "shareTipTime")
        if (time < 2) {
            //小于2显示
            time++
            PreferenceUtils.putInt(baseActivity, "shareTipTime", time)
            //显示小手
            iv_share_tip.visibility = View.VISIBLE
            //5秒后隐藏
            iv_share_tip.postDelayed({
                // The delayed hide can run after the screen is gone, so it first checks isDestroy.
                if (!isDestroy) {
                    iv_share_tip.visibility = View.GONE
                }
            }, 5000)
        } else {
            //大于等于2不显示
            iv_share_tip.visibility = View.GONE
        }
    }

    override fun initView() {
        // Registers for WxShareEvent; onDestroy unregisters.
        EventBus.getDefault().register(this)
        UltimateBar.with(baseActivity as Activity).statusDark(true).create().immersionBar()
        // The spacer takes the status bar's height so that the top bar content sits below it.
        top_view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UltimateBarUtils.getStatusBarHeight(baseActivity))

        // The top bar starts fully transparent, and scrolling fades it in through changeTopBg.
        good_tab_layout.alpha = 0f
        good_tab_layout.visibility = View.GONE
        bg_view.alpha = 0f
        divider_line.alpha = 0f
        top_view.alpha = 0f

        // Runs on every layout pass, so the offsets follow height changes such as late-loading web
        // content. Example: banner top 0, rl_top 100 and status bar 50 give bannerY = -150, and
        // scrolling to it puts the banner just under the bar.
        scroll_view.viewTreeObserver.addOnGlobalLayoutListener {
            if (!isDestroy) {
                bannerY = banner_layout.top - rl_top.height - UltimateBarUtils.getStatusBarHeight(baseActivity)
                bannerHeight = banner_layout.bottom - rl_top.height - UltimateBarUtils.getStatusBarHeight(baseActivity)
                commentY = comment_layout.top - rl_top.height - UltimateBarUtils.getStatusBarHeight(baseActivity)
                webY = item_good_detail_webview.top - rl_top.height - UltimateBarUtils.getStatusBarHeight(baseActivity)
                // The tip goes directly under the top bar, 10 px from the right edge.
                if (isShowTips) {
                    isShowTips = false
                    val params = iv_share_tip.layoutParams as RelativeLayout.LayoutParams
                    params.setMargins(0, rl_top.height + UltimateBarUtils.getStatusBarHeight(baseActivity), 10, 0)
                    //显示分享小手
                    val filed = PreferenceUtils.getInt(baseActivity, "day")
                    val currentDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                    // A stored day that differs from today's day of the year resets the share-tip
                    // count to 0.
                    if (filed == -1 || filed != currentDate) {
                        //初始化日期和次数
                        PreferenceUtils.putInt(baseActivity, "day", currentDate)
                        PreferenceUtils.putInt(baseActivity, "shareTipTime", 0)
                    }
                    showShareTip()
                }
            }
        }

        // View.setOnScrollChangeListener exists from API 23, so on older systems the top bar stays
        // transparent and the tabs do not follow scrolling.
        if (Build.VERSION.SDK_INT >= 23) {
            scroll_view.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (!isDestroy) {
                    // Fade ratio: scrollY 300 with bannerHeight 600 gives 0.5. This is float
                    // division, so a bannerHeight of 0 before layout raises no exception.
                    changeTopBg(scrollY.toFloat() / bannerHeight)
                    // With comments, bannerY = -150, commentY = 900 and webY = 1500: scrollY 400
                    // gives tab 0, 1000 gives tab 1, and 1600 or anything below bannerY gives tab
                    // 2. Without comments, [bannerY, webY) gives 0 and everything else gives 1.
                    val position = if (isHadComment) {
                        if (bannerY > scrollY || commentY <= scrollY) {
                            if (commentY > scrollY || webY <= scrollY) {
                                2
                            } else {
                                1
                            }
                        } else {
                            0
                        }
                    } else {
                        if (bannerY > scrollY || webY <= scrollY) {
                            1
                        } else {
                            0
                        }
                    }
                    good_tab_layout.updateTab(position)
                }
            }
        }

    }

    /**
     * 修改顶部
     */
    private fun changeTopBg(alpha:Float) {
        bg_view.alpha = alpha
        good_tab_layout.alpha = alpha
        divider_line.alpha = alpha
        top_view.alpha = alpha
        if (alpha == 0.0f) {
            good_tab_layout.visibility = View.GONE
        } else {
            good_tab_layout.visibility = View.VISIBLE
        }
    }

    /**
     * Re-applies the dark status bar style and pauses the banner while another page covers this
     * one.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        UltimateBar.with(baseActivity as Activity).statusDark(true).create().immersionBar()
        banner_layout.onPause()
    }

    override fun initData() {
        if (arguments != null) {
            // A missing "ID" gives 0; "FROM" may be null and is sent as "" in the analytics map.
            mCommodityId = arguments?.getInt("ID", 0) ?: 0
            mFrom = arguments?.getString("FROM")
            showDelayDialog()
            // The loading dialog is dismissed in onDetailResponse.
            mPresenter.getGoodDetail(mCommodityId)
            getShopCount()
            url = HttpApis.HTML_GOOD_DETAIL + mCommodityId + "&inviteId=" + PreferenceUtils.getInt(baseActivity, "USER_ID")
        }
    }

    /**
     * Shows the loading dialog and then the message, whatever the outcome.
     */
    override fun onShareGiftResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        showToast(msg)

    }

    /**
     * Logs the back event and then pops the page itself; returning true marks the back press as
     * handled.
     */
    override fun onBackPressedSupport(): Boolean {
        MobclickAgent.onEvent(baseActivity, "commodity_back", getGoodDetailCpMap())
        pop()
        return true
    }

    /**
     * 获取规格
     */
    private fun getGoodSpec(isDouble: Boolean = false) {
        showDelayDialog()
        this@GoodDetailFragment.isDouble = isDouble
        mPresenter.getGoodSpec(mCommodityId)
    }

    /**
     * Buy path: set TYPE_BUY, log the event, then fetch the specs; the dialog opens in
     * onSpecResponse.
     */
    private fun defaultToBuy() {
        buyBottomDialog.setType(TYPE_BUY)
        MobclickAgent.onEvent(baseActivity, "commodity_purchase", getGoodDetailCpMap())
        getGoodSpec()
    }

    /**
     * Buys quantity 1 directly in the group for the given detail id and group list id, without the
     * spec request.
     */
    private fun groupToBuy(commodityDetail: Int, groupListId: Int) {
        buyBottomDialog.setType(TYPE_BUY)
        buyBottomDialog.buyNowGroup(commodityDetail, 1, mGroupBuyingId, groupListId)
    }

    /**
     * Guests get no count request, so the badge keeps its current state.
     */
    private fun getShopCount() {
        if (PreferenceUtils.getBoolean(baseActivity, "HAS_LOGIN")) {
            mPresenter.getCartNum()
        }
    }

    /**
     * Cart path: the same as defaultToBuy, but with TYPE_ADD_CAR and its own analytics event.
     */
    private fun defaultToAdd() {
        buyBottomDialog.setType(TYPE_ADD_CAR)
        MobclickAgent.onEvent(baseActivity, "commodity_cart", getGoodDetailCpMap())
        getGoodSpec()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (!isFristTime) {
            getShopCount()
        }
        isFristTime = false
    }

    /**
     * All listeners use single-click wrappers.
     */
    override fun initListener() {
        fl_back.setOnSingleClickListener {
            onBackPressedSupport()
        }
        fl_home.setOnSingleClickListener {
            GoodDetailReturnHomeListener(this@GoodDetailFragment).invoke(it)
        }
        fl_share.setOnSingleClickListener {
            sharePicAction()
        }
        ll_collection.setOnSingleClickListener {
            //收藏/取消收藏
            MobclickAgent.onEvent(baseActivity, "commodity_collect", getGoodDetailCpMap())
            mPresenter.collect(mCommodityId)
        }
        // Logged-in users open the cart as a second-level page; guests get the login options page.
        ll_cart.setOnSingleClickListener {
            if (PreferenceUtils.getBoolean(baseActivity, "HAS_LOGIN")) {
                start(ShopCarFragment.newInstance(Bundle().apply {
                    putBoolean("isSecondPage", true)
                }))
            } else {
                start(LoginOptionFragment())
            }
        }
        // The web page URL arrives in skipService, which also closes the loading dialog.
        ll_service.setOnSingleClickListener {
            showDelayDialog()
            MobclickAgent.onEvent(baseActivity, "commodity_customer_service", getGoodDetailCpMap())
            mPresenter.getService()
        }
    }

    /**
     * A failure only closes the loading dialog.
     */
    override fun skipService(isSuccess: Boolean, url: String) {
        dismissDelayDialog()
        if (isSuccess) {
            start(WebFragment.newInstance(Bundle().apply {
                this.putString("URL", url)
            }))
        }
    }

    /**
     * Base analytics parameters plus commodity_id and from. The section layouts take it as a
     * lambda, so each click reads the current values.
     */
    fun getGoodDetailCpMap(): HashMap<String, String> {
        return Utils.getBaseCpParams(baseActivity).apply {
            this["commodity_id"] = mCommodityId.toString()
            this["from"] = mFrom ?: ""
        }
    }

    /**
     * 分享海报
     */
    fun sharePicAction() {
        if (mPosterGoodInfo != null) {
            PosterDialogUtil(baseActivity).show(mPosterGoodInfo!!)
        }
    }

    /**
     * Success with data sets Global.sPayFrom to 1 and opens order preview. Success with null data
     * opens nothing; failure goes to showErrDiaolg.
     */
    override fun onBuyNowResponse(isSuccess: Boolean, info: ConfirmOrderInfo?) {
        dismissDelayDialog()
        if (isSuccess) {
            if (info != null) {
                Global.sPayFrom = 1
                start(PreviewOrderFragment.newInstance(Bundle().apply {
                    this.putSerializable("DATA", info)
                }))
            }
        } else {
            showErrDiaolg()
        }
    }

    /**
     * On success the message is shown and the cart badge reloaded.
     */
    override fun onAddCarResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        if (isSuccess) {
            showToast(msg)
            getShopCount()
        } else {
            showErrDiaolg()
        }
    }

    /**
     * Only a Global.code of "503" shows the error dialog with Global.json; other failures show
     * nothing here.
     */
    fun showErrDiaolg() {
        if ("503" == Global.code) {
            ErrDialog(baseActivity, Global.json).show()
        }
    }

    /**
     * A failure or null data only closes the loading dialog.
     */
    override fun onSpecResponse(isSuccess: Boolean, data: GoodSpecInfo?) {
        dismissDelayDialog()
        if (isSuccess && data != null) {
            buyBottomDialog.showBuyDialog(data, isDouble)
        }
    }

    /**
     * Public switches back to the normal price block when an activity ends; each clears its own
     * activity flag.
     */
    fun onSpikeFinish() {
        isSpikeActivity = false
        spike_price_layout.visibility = View.GONE
        normal_price_layout.visibility = View.VISIBLE
    }

    fun onGroupFinish() {
        isGroupActivity = false
        mGroupBuyingId = 0
        normal_price_layout.visibility = View.VISIBLE
        group_price_layout.visibility = View.GONE
        group_tip_layout.visibility = View.GONE
        group_list_layout.visibility = View.GONE
    }

    /**
     * Clears the pre-sale booking id and deposit on the dialog so later purchases are normal ones,
     * and redraws the title without the pre-sale mark.
     */
    fun onPreSaleFinish() {
        isPreSaleActivity = false
        buyBottomDialog.bookingActivityId = 0
        buyBottomDialog.handsel = ""
        goodDetailTitleItem?.let {
            it.isPreSale = isPreSaleActivity
            title_layout.refresh(it)
        }
        presale_layout.visibility = View.GONE
        normal_price_layout.visibility = View.VISIBLE
    }

    /**
     * Returns [time to show, time to end] in ms relative to server time, checking spike, then
     * group, then pre-sale. Example: serverTime 1000, start 5000, end 9000 and not running give
     * [4000, 8000]. Pre-sale uses its own serverTime; no activity gives [0, 0].
     */
    private fun getTimeDownMills(data: GoodDetailInfo): LongArray {
        var mills: Long = 0
        var endMills: Long = 0
        //是否有活动
        if (data.isActivity || data.isGroupCommodity || data.isPreSale) {
            //秒杀活动
            if (data.isActivity) {
                endMills = data.spikeEndTime - data.serverTime
                mills = if (data.isSpiking) {
                    endMills
                } else {//开始
                    data.spikeStartTime - data.serverTime
                }
            } else if (data.isGroupCommodity) {//拼团活动,
                endMills = data.groupEndTime - data.serverTime
                mills = if (data.isGrouping) {
                    endMills
                } else {
                    data.groupStartTime - data.serverTime
                }
            } else if (data.isPreSale) {
                endMills = data.preSale.endTime - data.preSale.serverTime
                mills = if (data.preSale.status == 2) {//支付中，显示活动结束倒计时。
                    endMills
                } else {//显示活动开始倒计时。
                    data.preSale.startTime - data.preSale.serverTime
                }
            }
        }
        return longArrayOf(mills, endMills)
    }

    /**
     * 记录状态
     */
    private fun setOutsideUseParams(data: GoodDetailInfo) {

        isSpikeActivity = data.isActivity
        isGroupActivity = data.isGroupCommodity
        isShareMiniP = data.isShareMiniP

        //是否有团长状态
        if (data.isGroupCommodity) {
            haveBeenLeader = data.isHaveBeenLeader
            mGroupBuyingId = data.groupBuyingId
        }

        mCommodityDetailId = data.commodityDetailId

        //是否有规格
        isSpec = !(data.propertyName.isNullOrEmpty())
    }

    /**
     * 倒计时
     */
    private fun initCountDownTimer(data: GoodDetailInfo) {
        countDownTimer?.cancel()
        countDownTimer = null
        val currentMills = getTimeDownMills(data)
        var mills: Long = currentMills[0]
        val endMills: Long = currentMills[1]
        //初始化倒计时
        if (endMills > 0) {
            // Running state is checked in the order spike, pre-sale (status 2), then group.
            var isStart = false
            if (data.isActivity) {
                isStart = data.isSpiking
            } else if (data.isPreSale) {
                isStart = data.preSale.status == 2
            } else {
                isStart = data.isGrouping
            }

            // Counts down to the activity end (endMills) in 1000 ms ticks, even when the screen
            // shows the time until the start: GoodDetailCountDownTimer takes mills and isStart as
            // the remaining time and the running state it updates.
            countDownTimer = GoodDetailCountDownTimer(this, data, Ref.LongRef().apply { element = mills },
                    Ref.BooleanRef().apply { element = isStart }, endMills, endMills, 1000).start()
        }
    }

    /**
     * A missing or empty address shows a placeholder. The item is kept even for guests, and the
     * address id reaches the dialog only when logged in.
     */
    private fun setAddressLayout(data: GoodDetailInfo) {
        var address = data.address
        if (data.address.isNullOrEmpty() || data.address?.length == 0) {
            address = "未知-收货地址未填写"
        }
        val addressItem = GoodDetailAddressItem(address)
        if (PreferenceUtils.getBoolean(baseActivity, "HAS_LOGIN")) {
            buyBottomDialog.addressId = data.addressId
            address_layout.visibility = View.VISIBLE
            address_layout.refresh(addressItem, TO_ADDRESS)
        } else {
            address_layout.visibility = View.GONE
        }
        goodDetailAddressItem = addressItem
    }

    /**
     * Failure leaves the current sections untouched. Success rebuilds every section from data and
     * then runs the timer, bottom bar and poster steps in that order.
     */
    override fun onDetailResponse(isSuccess: Boolean, data: GoodDetailInfo?) {
        dismissDelayDialog()
        if (isSuccess) {
            val login = PreferenceUtils.getBoolean(baseActivity, "HAS_LOGIN")
            if (data != null) {
                //状态
                setOutsideUseParams(data)
                // Tabs are built once; later responses keep them even when material or comment
                // data changes.
                if (!isRefresh) {
                    if (!data.isMaterial) {
                        titles.remove(TITLE_MATERIAL)
                    }
                    // Only a null list removes the comment tab; an empty list still counts as
                    // having comments.
                    if (data.evaluationList == null) {
                        isHadComment = false
                        titles.remove(TITLE_COMMENT)
                    } else {
                        isHadComment = true
                    }
                    // Tab clicks scroll to the stored offsets, except the material tab, which
                    // opens its own page.
                    good_tab_layout.refresh(titles) {
                        when (it) {
                            TITLE_GOOD -> {
                                scroll_view.smoothScrollTo(0, bannerY)
                            }
                            TITLE_COMMENT -> {
                                scroll_view.smoothScrollTo(0, commentY)
                            }
                            TITLE_DETAIL -> {
                                scroll_view.smoothScrollTo(0, webY)
                            }
                            TITLE_MATERIAL -> {
                                MobclickAgent.onEvent(baseActivity, "commodity_material", getGoodDetailCpMap())
                                baseActivity.start(MaterialFragment.newInstance(Bundle().apply {
                                    putInt("commodityId", mCommodityId)
                                }))
                            }
                        }
                    }
                }
                // The video path is passed only when the product has a video.
                banner_layout.refresh(GoodDetailBannerItem.adapter(data.picList, data.smallLablePict,
                        if (data.isHavingVideo) data.videoPath else null,
                        data.picTips1, data.picTips2))

                // The normal price block is filled but hidden; it shows only when there is no
                // activity, or when an onXFinish callback restores it.
                normal_price_layout.refresh(GoodDetailNormalPriceItem(data.dealPrice, data.costPrice))
                normal_price_layout.visibility = View.GONE

                // The price area checks pre-sale first, then spike, then group.
                if (data.isPreSale) {
                    presale_layout.visibility = View.VISIBLE
                    presale_layout.refresh(GoodDetailPreSaleItem(data.isPreSale, data.preSale, data.dealPrice))
                } else {
                    if (data.isActivity) {//秒杀活动
                        spike_price_layout.visibility = View.VISIBLE
                        spike_price_layout.refresh(GoodDetailSpikePriceItem(data.dealPrice, data.costPrice, data.spikePrice,
                                data.spikeProcess, data.spikeLimitCount, data.isSpiking))
                    } else if (isGroupActivity) {
                        group_price_layout.visibility = View.VISIBLE
                        group_price_layout.refresh(GoodDetailGroupPriceItem(data.dealPrice, data.costPrice, data.groupPrice,
                                data.isGrouping))
                    } else {//正常商品
                        normal_price_layout.visibility = View.VISIBLE
                    }
                }

                // Fees are shown only to logged-in users.
                if (login) {
                    fee_layout.visibility = View.VISIBLE
                    fee_layout.refresh(GoodDetailFeeItem(isSpikeActivity, data.commodityFee, data.isReturn))
                } else {
                    fee_layout.visibility = View.GONE
                }

                val titleItem = GoodDetailTitleItem(data.commodityName, data.subtitle, data.labelList, data.isPreSale, data.fullCommodityTips)
                title_layout.refresh(titleItem)
                // Kept so onPreSaleFinish can redraw the title.
                goodDetailTitleItem = titleItem

                if (data.isGroupCommodity) {
                    group_list_layout.visibility = View.VISIBLE
                    group_tip_layout.visibility = View.VISIBLE
                    // Tapping a listed group calls groupToBuyAction with that group's detail and
                    // list ids.
                    group_list_layout.refresh(GoodDetailGroupListItem(true, data.groupBuyingId, data.groupBuyingList),
                            data.serverTime) { commodityDetailId, groupListId ->
                        this@GoodDetailFragment.groupToBuyAction(commodityDetailId, groupListId)
                    }

                    group_tip_layout.refresh(GoodDetailGroupTipItem(true, data.rules))
                } else {
                    group_list_layout.visibility = View.GONE
                    group_tip_layout.visibility = View.GONE
                }

                delivery_layout.refresh(GoodDetailDeliveryItem(data.trajectoryList))

                //判断是否有规格
                if (isSpec) {
                    spec_layout.visibility = View.VISIBLE
                    // Tapping the spec row opens the spec dialog with isDouble true.
                    spec_layout.refresh(GoodDetailSpecItem(data.propertyName)) { getGoodSpec(true) }
                } else {
                    spec_layout.visibility = View.GONE
                }

                //判断是否有促销
                if (!data.activityList.isNullOrEmpty()) {
                    promotion_layout.visibility = View.VISIBLE
                    promotion_layout.refresh(GoodDetailPromotionItem(data.activityList))
                } else {
                    promotion_layout.visibility = View.GONE
                }

                coupon_layout.refresh(GoodDetailCouponItem(data.commodityId)) { getGoodDetailCpMap() }

                warehouse_layout.refresh(GoodDetailWarehouseNameItem(data.warehouseName))

                setAddressLayout(data)
                explain_layout.refresh(GoodDetailExplainItem(data.explainList))

                // Shown when there are any comments (saidCount) or tips; TO_EDIT is the request
                // code returned to onFragmentResult.
                if (data.saidCount > 0 || !data.tips.isNullOrEmpty()) {
                    speak_layout.refresh(GoodDetailSpeakItem(data.commodityId, data.tips,
                            data.nickName, data.nickLogoPath, data.saidCount,
                            data.saidList), { getGoodDetailCpMap() }, TO_EDIT)
                    speak_layout.visibility = View.VISIBLE
                } else {
                    speak_layout.visibility = View.GONE
                }

                // A reload keeps the first load's tabs, and may come without the evaluations.
                if (isHadComment && data.evaluationList != null) {
                    comment_layout.visibility = View.VISIBLE
                    comment_layout.refresh(GoodDetailCommentItem(data.commodityId, data.evaluationList)) { getGoodDetailCpMap() }
                } else {
                    comment_layout.visibility = View.GONE
                }

                if (data.brandInfo != null) {
                    brand_layout.visibility = View.VISIBLE
                    brand_layout.refresh(GoodDetailBrandItem(data.brandInfo))
                } else {
                    brand_layout.visibility = View.GONE
                }
                //同类商品列表
                if (data.similarList != null) {
                    similar_layout.visibility = View.VISIBLE
                    similar_layout.refresh(GoodDetailSimilarItem(data.commodityId, data.similarList)) { getGoodDetailCpMap() }
                } else {
                    similar_layout.visibility = View.GONE
                }
                item_good_detail_webview.refresh(GoodDetailWebItem(data.content))
                //初始化倒计时
                initCountDownTimer(data)
                refreshDetail(data)
                createPosterGoodInfo(data)
            }
        }
        // Cleared on every response, including failures.
        isRefresh = false
    }

    /**
     * 创建海报商品对象
     */
    private fun createPosterGoodInfo(data: GoodDetailInfo) {
        // Poster price is the spike price, else the group price, else the deal price; pre-sale
        // uses the deal price. The logo is the first picture, if any.
        val info = PosterGoodInfo()
        info.goodName = data.commodityName
        if (!data.picList.isNullOrEmpty()) {
            info.logoPath = data.picList[0]
        }
        info.price = if (data.isActivity) {
            data.spikePrice.toDouble()
        } else if (data.isGroupCommodity) {
            data.groupPrice.toDouble()
        } else {
            data.dealPrice.toDouble()
        }
        info.originPrice = data.costPrice.toDouble()
        info.commodityId = mCommodityId
        mPosterGoodInfo = info
    }

    /**
     * Status 1 (on shelf) with stock starts from the default buttons, then lets the activity style
     * override them. Empty or non-positive inventory shows the arrival notice. Status 2 and 3
     * disable the bar; other values leave the bar unchanged.
     */
    private fun refreshDetail(data: GoodDetailInfo) {
        val inventory = data.inventory
        when (data.status) {
            1 -> {//上架

                if (inventory.isNotEmpty()) {
                    if (inventory.toInt() <= 0) {//没有库存了
                        notifyStyle()
                    } else {//有库存
                        // Showing ll_button and hiding the sold-out bar undoes an earlier notify,
                        // down or invalid style.
                        rl_soldout_bottom.visibility = View.GONE
                        ll_button.visibility = View.VISIBLE
                        defaultBottomStyle()

                        if (data.isActivity) {//秒杀活动
                            spikeBottomStyle(data.isSpiking, data)
                        } else if (data.isGroupCommodity) {
                            groupBottomStyle(data.isGrouping, data)
                        } else if (data.isPreSale) {
                            preSaleBottomStyle(data.preSale.status == 2, data.preSale)
                        }
                    }

                } else {//没有库存了
                    notifyStyle()
                }
            }
            2 -> {//下架商品
                downStyle()
            }
            3 -> {//失效
                shixiaoStyle()
            }
        }

        if (!data.picList.isNullOrEmpty()) {
            mPicUrl = data.picList[0]
        }
        mPicPriceUrl = data.picPrice
        mCommodityFee = data.commodityFee
        mIsCollect = data.isCollect
        // The icon follows the server's collect state on every load.
        iv_collection.setImageResource(if (mIsCollect == 0) R.mipmap.icon_collect_normal else R.mipmap.icon_like_orange)
    }

    override fun onNoticeResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        showToast(msg)

    }

    /**
     * On success the toast and icon follow the state before the request, then the state flips.
     * Example: 0 shows "已收藏" and becomes 1. A failure changes nothing.
     */
    override fun onCollectResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        if (isSuccess) {
            if (mIsCollect == 0) {
                showToast("已收藏")
                iv_collection.setImageResource(R.mipmap.icon_like_orange)

            } else {
                showToast("取消收藏")
                iv_collection.setImageResource(R.mipmap.icon_collect_normal)
            }
            mIsCollect = if (mIsCollect == 0) 1 else 0
        }
    }

    /**
     * Unregisters from EventBus, detaches the presenter, releases the share helper and banner, and
     * stops the countdown before the base class finishes destruction.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        mPresenter.destroyView()
        shareDialogUtil.destory()
        banner_layout?.onDestroy()
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    /**
     * A comment edit result reloads the detail with isRefresh set, so the tabs stay. An address
     * result joins province, city, district and address with no separator into the address item.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode == TO_EDIT) {//评论
            if (resultCode == FROM_EDIT) {
                showDelayDialog()
                isRefresh = true
                mPresenter.getGoodDetail(mCommodityId)
            }
        } else if (requestCode == TO_ADDRESS) {
            if (resultCode == FROM_ADDRESS) {
                val extra = data?.getSerializable("ADDRESS")
                if (extra != null) {
                    val addressInfo = extra as AddressInfo
                    buyBottomDialog.addressId = addressInfo.addressId
                    goodDetailAddressItem?.refresh(addressInfo.province + addressInfo.city + addressInfo.district + addressInfo.address)
                }
                // Needs goodDetailAddressItem from setAddressLayout, so it runs after a successful
                // detail load; it redraws even when no address came back.
                address_layout.refresh(goodDetailAddressItem!!, TO_ADDRESS)
            }
        }

    }

    /**
     * Delivered on the main thread; failed shares are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxShareEvent(event: WxShareEvent) {
        if (event.isSuccess) {
            showShareSuccessDialog()
        }
    }

    /**
     * 显示分享成功的dialog
     */
    private fun showShareSuccessDialog() {
        val shareSuccessDialog = MidDialog(baseActivity, R.layout.dialog_share_gift)
        shareSuccessDialog.show()
        //设置入口
        shareSuccessDialog.findViewById<ImageView>(R.id.iv_close).setOnSingleClickListener {
            shareSuccessDialog.dismiss()
        }
        shareSuccessDialog.findViewById<TextView>(R.id.tv_go_gift).setOnSingleClickListener(ShareSuccessConfirmListener(shareSuccessDialog, this))
    }

    /**
     * The opposite of the sold-out styles: the normal buttons become visible and the sold-out bar
     * is hidden.
     */
    fun noSoldoutStyle() {
        ll_button.visibility = View.VISIBLE
        rl_soldout_bottom.visibility = View.GONE
    }

    /**
     * 售罄
     */
    private fun soldoutStyle() {
        rl_soldout_bottom.visibility = View.VISIBLE
        setSingleLineSoldoutButton("商品已售罄")
        setSoldoutButtonAction(null)
        ll_button.visibility = View.GONE
    }

    /**
     * 下架
     */
    private fun downStyle() {
        rl_soldout_bottom.visibility = View.VISIBLE
        setSingleLineSoldoutButton("商品已下架")
        setSoldoutButtonAction(null)
        ll_button.visibility = View.GONE
    }

    /**
     * 失效
     */
    private fun shixiaoStyle() {
        rl_soldout_bottom.visibility = View.VISIBLE
        setSingleLineSoldoutButton("商品已失效")
        setSoldoutButtonAction(null)
        ll_button.visibility = View.GONE
    }

    /**
     * 到货通知
     */
    private fun notifyStyle() {
        rl_soldout_bottom.visibility = View.VISIBLE
        setSingleLineSoldoutButton("到货通知")
        tv_soldout.textColorResource = R.color.colorWhite
        rl_soldout_bottom.backgroundResource = R.drawable.good_notify
        setSoldoutButtonAction({
            showDelayDialog()
            mPresenter.notice(mCommodityId)
        })
        ll_button.visibility = View.GONE
    }

    /**
     * 预售
     */
    fun preSaleBottomStyle(isPay: Boolean, preSale: GoodDetailInfo.PreSale) {
        notifyStyle()
        if (isPay) {
            setDoubleLineSoldoutButton("支付定金¥" + preSale.handsel, preSale.endPayTimeStr)
            rl_soldout_bottom.backgroundResource = R.drawable.not_soldout
            setSoldoutButtonAction({
                buyBottomDialog.bookingActivityId = preSale.bookingActivityId
                buyBottomDialog.handsel = preSale.handsel
                defaultToBuy()
            })
        } else {
            setDoubleLineSoldoutButton("支付定金¥" + preSale.handsel, preSale.startPayTimeStr)
            rl_soldout_bottom.backgroundResource = R.drawable.not_soldout_ffccd0
        }
    }

    /**
     * 拼团
     */
    fun groupBottomStyle(isGroup: Boolean, data: GoodDetailInfo) {
        if (isGroup) {
            //有活动拼团
            setDoubleLineBuyButton("¥" + data.groupPrice, "发起拼单")
            if (haveBeenLeader) {
                setSingleLineBuyButton("拼团详情")
                setBuyButtonAction({
                    start(GroupOrderDetailFragment.newInstance(Bundle().apply {
                        this.putBoolean("isFromOrderList", true)
                        this.putInt("groupListId", data.groupListId)
                        this.putInt("groupBuyingId", mGroupBuyingId)
                    }))
                })
            } else {
                setBuyButtonAction({
                    groupToBuyAction(mCommodityDetailId, 0)
                })
            }
            //还有原价购买
            setDoubleLineAddCartButton("¥" + data.dealPrice, "单独购买")
            setAddCartButtonAction({
                buyBottomDialog.groupBuyingId = 0
                getGoodSpec(true)
            })
        } else {
            setSingleLineBuyButton("未开始")
            setBuyButtonAction(null)
            setDoubleLineAddCartButton("¥" + data.dealPrice, "原价购买")
            setAddCartButtonAction({
                defaultToAdd()
            })
        }
    }

    /**
     * 默认风格
     */
    fun defaultBottomActions() {
        setBuyButtonAction({ defaultToBuy() })
        setAddCartButtonAction({ defaultToAdd() })
    }

    /**
     * 默认按钮
     */
    fun defaultBottomStyle() {
        setSingleLineAddCartButton("加入购物车")
        setSingleLineBuyButton("立即购买")
        setAddCartButtonAction({ defaultToAdd() })
        setBuyButtonAction({ defaultToBuy() })

    }

    /**
     * 秒杀
     */
    fun spikeBottomStyle(isSpike: Boolean, data: GoodDetailInfo) {
        if (isSpike) {
            //单行购买
            setSingleLineBuyButton("立即购买")
        } else {
            //原价购买
            setDoubleLineBuyButton("原价购买", "¥" + data.dealPrice)
        }
    }

    /**
     * groupListId 0 means starting a new group: products with specs go through the spec dialog
     * with the group id set, and others buy directly. A non-zero id joins that group directly.
     */
    private fun groupToBuyAction(commodityDetailId: Int, groupListId: Int) {
        if (groupListId == 0) {
            if (isSpec) {//有规格
                buyBottomDialog.groupBuyingId = mGroupBuyingId
                defaultToBuy()
            } else {
                groupToBuy(commodityDetailId, groupListId)
            }
        } else {
            groupToBuy(commodityDetailId, groupListId)
        }

    }

    /**
     * 单行售罄
     */
    private fun setSingleLineSoldoutButton(line: String) {
        tv_soldout.visibility = View.VISIBLE
        tv_soldout2.visibility = View.GONE
        tv_soldout.text = line
    }

    /**
     * 两行售罄
     */
    private fun setDoubleLineSoldoutButton(line1: String, line2: String) {
        tv_soldout.visibility = View.GONE
        tv_soldout2.visibility = View.VISIBLE
        tv_soldout_line1.text = line1
        tv_soldout_line2.text = line2
    }

    /**
     * 售罄点击事件
     */
    private fun setSoldoutButtonAction(click: ((View) -> Unit)?) {
        // A null action disables the sold-out bar, which is how the down, invalid and sold-out
        // styles block clicks.
        rl_soldout_bottom.isEnabled = click != null
        rl_soldout_bottom.setOnSingleClickListener(click)
    }

    /**
     * 单行加入购物车
     */
    private fun setSingleLineAddCartButton(line: String) {
        tv_add_car.visibility = View.VISIBLE
        tv_add_car2.visibility = View.GONE
        tv_add_car.text = line
    }

    /**
     * 两行加入购物车
     */
    private fun setDoubleLineAddCartButton(line1: String, line2: String) {
        tv_add_car.visibility = View.GONE
        tv_add_car2.visibility = View.VISIBLE
        tv_add_car_line1.text = line1
        tv_add_car_line2.text = line2
    }

    /**
     * 加入购物车点击事件
     */
    private fun setAddCartButtonAction(click: ((View) -> Unit)?) {
        // Unlike the buy and sold-out helpers, this one leaves the enabled state unchanged.
        rl_add_car.setOnSingleClickListener(click)
    }

    /**
     * 单行购买
     */
    private fun setSingleLineBuyButton(line: String) {
        tv_buy.visibility = View.VISIBLE
        tv_buy2.visibility = View.GONE
        tv_buy.text = line
    }

    /**
     * 两行购买
     */
    private fun setDoubleLineBuyButton(line1: String, line2: String) {
        tv_buy.visibility = View.GONE
        tv_buy2.visibility = View.VISIBLE
        tv_buy_line1.text = line1
        tv_buy_line2.text = line2
    }

    /**
     * 购买点击事件
     */
    private fun setBuyButtonAction(click: ((View) -> Unit)?) {
        // A null action disables the buy button, as in the group "未开始" state.
        rl_buy.isEnabled = click != null
        rl_buy.setOnSingleClickListener(click)
    }

    /**
     * Page name used in this screen's analytics.
     */
    override fun getCpPageName(): String {
        return "page_product_detail_cp"
    }
}
