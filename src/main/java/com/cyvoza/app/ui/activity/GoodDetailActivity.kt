/*
 * Shows one commodity's detail page. initData reads the id from the intent and asks
 * GoodDetailPresenter for the detail and GoodDetailCouponPresenter for coupons, and the callbacks
 * fill the banner, prices, delivery steps, speaker posts, similar goods, promotions and a WebView.
 * The buy, add-to-cart and spec taps first fetch spec data with a type code, and onSpecResponse
 * then opens one bottom dialog. In that dialog, tag taps update the shared fields mSpecMap,
 * mSpecValueMap, selectedMap, mSpecId and inventory, which buyNow and addCar read before calling
 * the presenter. Most requests show a delay dialog just before the call, and the matching callback
 * hides it.
 */
package com.cyvoza.app.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.ClipboardManager
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.CouponDialogInfo
import com.cyvoza.app.modle.bean.GoodDetailInfo
import com.cyvoza.app.modle.bean.GoodSpecInfo
import com.cyvoza.app.modle.bean.PosterGoodInfo
import com.cyvoza.app.modle.bean.ShopCountInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.presenter.impl.GoodDetailCouponPresenter
import com.cyvoza.app.presenter.impl.GoodDetailPresenter
import com.cyvoza.app.presenter.impl.GoodDetailSpeakPresenter
import com.cyvoza.app.ui.adapter.DetailSimilarAdapter
import com.cyvoza.app.ui.adapter.DetailSpeakAdapter
import com.cyvoza.app.ui.view.GoodDetailCoupon
import com.cyvoza.app.ui.view.GoodDetailSpeak
import com.cyvoza.app.ui.view.GoodDetailView
import com.cyvoza.app.ui.widget.BottomDialog
import com.cyvoza.app.ui.widget.ErrDialog
import com.cyvoza.app.utils.LogUtil
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.ShareUtil
import com.lzy.okgo.OkGo
import com.cyvoza.app.utils.Utils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_good_detail.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.json.JSONObject

class GoodDetailActivity : BaseActivity(), GoodDetailView, GoodDetailCoupon, GoodDetailSpeak, SpecSelectHost {
    /**
     * Commodity id from the intent extra "ID", or 0 when the extra is absent. Every request and
     * most navigation extras on this page use it.
     */
    private var mCommodityId: Int = 0
    /**
     * Coupon data kept from the last successful showCouponDialog call. The coupon row ignores taps
     * while this is null.
     */
    private var mCouponInfo: CouponDialogInfo? = null
    /**
     * Built in onDetailResponse and handed to PosterActivity as "INFO". It is still null if
     * sharing is opened before the detail arrives.
     */
    private var mPosterGoodInfo: PosterGoodInfo? = null
    /**
     * The presenters are created lazily with this activity as their view, so each request's result
     * comes back through the overridden callbacks below.
     */
    private val mPresenter: GoodDetailPresenter by lazy {
        GoodDetailPresenter(this)
    }
    private val mCouponPresenter by lazy { GoodDetailCouponPresenter(this) }
    private val mSpeakPresenter by lazy { GoodDetailSpeakPresenter(this) }
    /**
     * The adapter holds this same list object, so refreshDetail refills it in place (clear then
     * addAll) instead of replacing it.
     */
    private val mSpeaks: MutableList<GoodDetailInfo.SaidListBean> by lazy {
        mutableListOf<GoodDetailInfo.SaidListBean>()
    }
    private val mSpeakAdapter: DetailSpeakAdapter by lazy {
        DetailSpeakAdapter(R.layout.item_detail_speak, mSpeaks)
    }
    /**
     * Backing list for mSimilarAdapter, refilled in place the same way as mSpeaks.
     */
    private val mSimilar: MutableList<GoodDetailInfo.SimilarListBean> by lazy {
        mutableListOf<GoodDetailInfo.SimilarListBean>()
    }
    private val mSimilarAdapter: DetailSimilarAdapter by lazy {
        DetailSimilarAdapter(R.layout.item_detail_similar, mSimilar)
    }
    val inflater: LayoutInflater by lazy {LayoutInflater.from(this)}//布局填充器
    /**
     * The type codes are passed to getGoodSpec and come back in onSpecResponse, where they pick
     * the dialog mode. TYPE_SPEC shows the two-button row, and the other types show the single
     * confirm button, which acts according to the type.
     */
    private val TYPE_SPEC = 1//选择属性
    private val TYPE_ADD_CAR = 2//加入购物车
    private val TYPE_BUY = 3//立即购买
    /**
     * TO_EDIT is the request code for SpeakerActivity. Only a result code equal to FROM_EDIT makes
     * onActivityResult reload the detail.
     */
    private val TO_EDIT = 4//去编辑
    private val FROM_EDIT = 5//从编辑返回
    /**
     * The explain and activity lists are kept from the detail so their dialogs can be opened later
     * from the rows.
     */
    private var mExplainList: List<GoodDetailInfo.ExplainListBean>? = null
    private var mActiveList: List<GoodDetailInfo.ActivityListBean>? = null
    private var waitGetCouponList: List<CouponDialogInfo.CouponBean>? = null
    /**
     * Deduction amount and points from the detail. They are shown in the promotion row text and in
     * the promotion dialog's score line.
     */
    private var deductPrice = 0.0
    private var deductInregral = 0
    /**
     * 0 means not collected and any other value means collected. onCollectResponse flips it
     * locally after a successful request.
     */
    private var mIsCollect = 0
    /**
     * The comment counts are stored only so they can be forwarded as extras to
     * GoodCommentActivity.
     */
    private var mCommentCount = 0
    private var mCommentPraiseCount = 0
    private var mCommentPicCount = 0
    /**
     * Adapter position of the last like tap. onSpeakerLike uses it to find the bean to update.
     */
    private var mSpeakerLikePos = 0
    /**
     * Keys are property indexes in the spec's propertyList and values are the chosen
     * propertyValueId. The map's size equals propertyList.size only when every property has a
     * value; for example, with two properties it holds 1 entry after a color is chosen and 2 after
     * a size is also chosen.
     */
    override val mSpecMap: MutableMap<Int, Int> = HashMap()//选择的属性
    /**
     * Uses the same index keys as mSpecValueMap's partner above, but stores the chosen value
     * names. refreslUI joins them into the "已选择" text.
     */
    override val mSpecValueMap: MutableMap<Int, String> = HashMap()//属性名
    /**
     * Index to the set of tag positions reported by TagFlowLayout. It is a field, so the
     * selections survive closing the dialog and are used to preselect tags when the dialog opens
     * again.
     */
    override val selectedMap: MutableMap<Int, MutableSet<Int>> = HashMap()//当前选中的属性
    /**
     * Quantity, starting at 1. It is a field, so the last chosen quantity carries over to the next
     * spec dialog. The minus button never takes it below 1.
     */
    private var mNum = 1//商品数量
    /**
     * Stays -1 until a complete selection sets it. It is then sent as the spec id to buyNow and
     * addShopCar.
     */
    override var mSpecId = -1//属性ID
    private var mUseCouponId = -1//当前使用的优惠券ID
    /**
     * Written only by refreslUI. 0 means either that not every property is chosen or that stock is
     * zero. The confirm buttons proceed directly only when it is greater than 0.
     */
    override var inventory = 0//总存货库存
    /**
     * Text form of commodityFee. The share dialog hides its income header only when this equals
     * "0.0", so the empty initial value keeps the header visible.
     */
    private var mCommodityFee = ""
    private var mCommodityName = ""
    /**
     * First banner picture. shareWechat loads it as the share thumbnail, and it stays empty until
     * a detail with pictures arrives.
     */
    private var mPicUrl = ""
    /**
     * Share description. refreshDetail replaces an empty subtitle with fixed text here, while the
     * page itself shows the raw subtitle.
     */
    private var mSubTitle = ""
    private val mInflater: LayoutInflater by lazy {
        LayoutInflater.from(this)
    }
    private val handle: Handler by lazy {
        Handler()
    }
    override fun initView() {
        // Uses the immersion bar from BaseActivity with dark status-bar icons.
        mImmersionBar.statusBarDarkFont(true, 0.2f).init()

        // Both lists scroll horizontally and are bound to their lazily built adapters.
        rv_speak.layoutManager = LinearLayoutManager(this).apply {
            this.orientation = LinearLayoutManager.HORIZONTAL
        }
        rv_speak.adapter = mSpeakAdapter

        rv_similar.layoutManager = LinearLayoutManager(this).apply {
            this.orientation = LinearLayoutManager.HORIZONTAL
        }
        rv_similar.adapter = mSimilarAdapter

        initWebView()

        //顶部栏留出状态栏高度
        (rl_top.layoutParams as RelativeLayout.LayoutParams).setMargins(0, Global.getStatusBarHeight(this), 0, 0)
    }

    private fun initWebView() {
        initWebSettings()
    }

    /**
     * Caching is turned off so each load fetches fresh content. JavaScript is enabled for the
     * detail HTML, which refreshDetail passes in as a string.
     */
    private fun initWebSettings(){
        val settings = wv.settings
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "UTF-8"
    }

    /**
     * Both requests are sent together under a single delay dialog. onDetailResponse and
     * showCouponDialog both call hideDelayDialog, so whichever answer arrives first closes it.
     */
    override fun initData() {
        mCommodityId = intent.getIntExtra("ID", 0)
        showDelayDialog()
        mPresenter.getGoodDetail(mCommodityId)
        mCouponPresenter.coupon(mCommodityId)
    }

    override fun initListener() {
        fl_back.onClick { finish() }
        // Buy and add-to-cart do not act directly. They fetch the spec with their type, and
        // onSpecResponse opens the spec dialog in the matching mode.
        tv_buy.onClick {
            showDelayDialog()
            mPresenter.getGoodSpec(mCommodityId, TYPE_BUY)
        }
        tv_add_car.onClick {
            showDelayDialog()
            mPresenter.getGoodSpec(mCommodityId, TYPE_ADD_CAR)
        }
        // Sharing requires the stored "HAS_LOGIN" flag. Without it the user is sent to
        // LoginOptionActivity instead.
        fl_share.onClick {
            if (PreferenceUtils.getBoolean(this@GoodDetailActivity,"HAS_LOGIN")) {
                showShareDialog()
            } else {
                startActivity<LoginOptionActivity>()
            }
        }
        // These rows do nothing until the coupon data or the detail has filled the lists they
        // show.
        rl_coupon.onClick {
            if (mCouponInfo != null) {
                couponDialog(mCouponInfo!!)
            }
        }
        rl_promotion.onClick {
            if (mActiveList != null) {
                showPromotionDialog(mActiveList!!)
            }
        }
        rl_explain.onClick {
            if (mExplainList != null) {
                showExplainDialog(mExplainList!!)
            }
        }
        // Opens a fresh GoodDetailActivity for the tapped similar item on top of this one.
        mSimilarAdapter.setOnItemClickListener { _, _, position ->
            val obj = mSimilarAdapter.getItem(position) as GoodDetailInfo.SimilarListBean
            startActivity<GoodDetailActivity>("ID" to obj.commodityId)
        }
        rl_similar.onClick {
            startActivity<GoodListActivity>("COMMODITY_ID" to mCommodityId)
        }
        ll_collection.onClick { mPresenter.collect(mCommodityId) }
        tv_material.onClick {
            startActivity<MaterialActivity>("commodityId" to mCommodityId)
        }
        // Only taps on the ll_like child are handled. The position is saved first because
        // onSpeakerLike has no other way to know which post was liked.
        mSpeakAdapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.ll_like -> {
                    mSpeakerLikePos = position
                    val bean = mSpeakAdapter.getItem(position) as GoodDetailInfo.SaidListBean
                    showDelayDialog()
                    mSpeakPresenter.speakerLike(bean.agentSaidId)
                }
            }
        }
        // Opens SpeakerActivity for a result. When it returns FROM_EDIT, onActivityResult reloads
        // the whole detail so the edited post shows.
        mSpeakAdapter.setOnItemClickListener { _, _, position ->
            val bean = mSpeakAdapter.getItem(position) as GoodDetailInfo.SaidListBean
            startActivityForResult<SpeakerActivity>(TO_EDIT,
                    "agentSaidId" to bean.agentSaidId, "commodityId" to mCommodityId)
        }
        rl_comment.onClick {
            startActivity<GoodCommentActivity>("commodityId" to mCommodityId, "commentCount" to mCommentCount,
                    "picCount" to mCommentPicCount, "niceCount" to mCommentPraiseCount)
        }
        // Goes to MainActivity with "INDEX" 0 and closes this page.
        ll_store.onClick {
            startActivity<MainActivity>("INDEX" to 0)
            finish()
        }
        rl_spec.onClick {
            showDelayDialog()
            mPresenter.getGoodSpec(mCommodityId, TYPE_SPEC)
        }
        ll_service.onClick{
            showDelayDialog()
            mPresenter.getService()
        }
    }

    /**
     * Opens the returned URL in WebActivity on success. On failure it only closes the delay
     * dialog.
     */
    override fun skipService(isSuccess: Boolean , url : String) {
        hideDelayDialog()
        if(isSuccess) {
            startActivity<WebActivity>("URL" to url)
        }
    }


    /**
     * Toggles the liked post locally instead of reloading it. For example, with isPoint 0 and
     * likeCount 5, pointCount becomes 5, isPoint becomes 1, and the user's logo is put first in
     * ulpList. A second like reverses this and removes the first equal logo entry. A likeCount of
     * -1 leaves the bean unchanged, but the adapter is still refreshed.
     */
    override fun onSpeakerLike(isSuccess: Boolean, likeCount: Int) {
        hideDelayDialog()
        if (isSuccess) {
            val bean = mSpeaks[mSpeakerLikePos]
            val ulpList = bean.ulpList//已点赞用户的头像
            // Uses the stored "LOGO_PATH" when it is present, and otherwise a fixed default logo
            // URL. The same string must be used for both adding and removing so that remove()
            // finds the entry.
            val logoPath = if (TextUtils.isEmpty(PreferenceUtils.getString(this,"LOGO_PATH"))) {
                "http://img.shop.example/picture/default_logo.png"
            } else {
                PreferenceUtils.getString(this,"LOGO_PATH")
            }
            if (likeCount != -1) {
                bean.pointCount = likeCount
                if (bean.isPoint==0) {
                    bean.isPoint=1
                    ulpList.add(0, logoPath)
                } else {
                    bean.isPoint=0
                    ulpList.remove(logoPath)
                }
            }
            mSpeakAdapter.notifyDataSetChanged()
        }
    }

    /**
     * @description 顯示商品說明
     */
    private fun showExplainDialog(list: List<GoodDetailInfo.ExplainListBean>) {
        val simpleSpecDialog = BottomDialog(this, R.layout.dialog_explain)
        simpleSpecDialog.show()
        val explainContainer = simpleSpecDialog.findViewById<LinearLayout>(R.id.ll_explain)
        explainContainer.removeAllViews()//先清空再添加
        for (bean in list) {
            val explainView = inflater.inflate(R.layout.item_explain, explainContainer, false)
            explainContainer.addView(explainView)
            val tvTitle = explainView.findViewById<TextView>(R.id.tv_title)
            val tvContent = explainView.findViewById<TextView>(R.id.tv_content)
            tvTitle.text = bean.explainName
            tvContent.text = bean.content
        }
        simpleSpecDialog.findViewById<ImageView>(R.id.iv_close).onClick {
            simpleSpecDialog.dismiss()
        }
        simpleSpecDialog.findViewById<TextView>(R.id.tv_finish).onClick {
            simpleSpecDialog.dismiss()
        }
    }

    /**
     * @description 促销活动
     */
    private fun showPromotionDialog(list: List<GoodDetailInfo.ActivityListBean>) {
        val promotionDialog = BottomDialog(this, R.layout.dialog_promotion)
        promotionDialog.show()
        val ivClose = promotionDialog.findViewById<ImageView>(R.id.iv_close)
        val tvScore = promotionDialog.findViewById<TextView>(R.id.tv_score)
        tvScore.setText("$deductInregral" + "分最高可抵¥${Utils.doubleFromat(deductPrice)}")
        ivClose.onClick {
            promotionDialog.dismiss()
        }
        val activityContainer = promotionDialog.findViewById<LinearLayout>(R.id.ll_container)
        activityContainer.removeAllViews()//先清空再添加
        for (bean in list) {
            val activityType = mInflater.inflate(R.layout.item_promotion, activityContainer, false)
            activityContainer.addView(activityType)
            val tvActivity = activityType.findViewById<TextView>(R.id.tv_activity)
            tvActivity.text = "满${bean.fullAmount}减${bean.subtractAmount}"

            activityType.onClick {
                promotionDialog.dismiss()
                startActivity<GoodListActivity>(Pair("ACTIVITY_ID", bean.preferenActivityId))
            }
        }
        val tvFinish = promotionDialog.findViewById<TextView>(R.id.tv_finish)
        tvFinish.onClick {
            promotionDialog.dismiss()
        }
    }

    /**
     * Stores the data for couponDialog and shows the coupon row unless the lists are both null or
     * both empty. The row text lists the names of obtainable coupons if there are any, and
     * otherwise the already obtained ones; for example, obtainable A and B give "A&nbsp;B&nbsp;".
     */
    override fun showCouponDialog(isSuccess: Boolean, data: CouponDialogInfo?) {
        hideDelayDialog()
        if (isSuccess && data != null) {
            mCouponInfo = data
            val mayObtainList = data.mayObtainList
            val hasObtainList = data.hasObtainList
            if (mayObtainList == null && hasObtainList == null) {
                rl_coupon.visibility = View.GONE
            } else if (mayObtainList != null && mayObtainList!!.isEmpty() && hasObtainList != null && hasObtainList!!.isEmpty()) {
                rl_coupon.visibility = View.GONE
            } else {
                rl_coupon.visibility = View.VISIBLE
                //优惠卷
                val sb = StringBuilder()
                if (mayObtainList != null && mayObtainList.size > 0) {
                    for (bean in mayObtainList) {
                        sb.append(bean.couponName).append("&nbsp;")
                    }
                } else if (hasObtainList != null) {
                    for (bean in hasObtainList) {
                        sb.append(bean.couponName).append("&nbsp;")
                    }
                }
                // Html.fromHtml is used so that the &nbsp; separators render as spaces.
                tv_coupon.text = Html.fromHtml(sb.toString())
            }
        }
    }

    /**
     * @description 优惠卷模块
     */
    @SuppressLint("SetTextI18n")
    private fun couponDialog(it: CouponDialogInfo) {
        val couponDialog = BottomDialog(this, R.layout.dialog_coupon)
        couponDialog.show()
        val ivClose = couponDialog.findViewById<ImageView>(R.id.iv_close)
        ivClose.onClick {
            couponDialog.dismiss()
        }
        //优惠卷
        val llDisableCoupon = couponDialog.findViewById<LinearLayout>(R.id.ll_coupon_disable)
        val llEnableCoupon = couponDialog.findViewById<LinearLayout>(R.id.ll_coupon_enable)
        val tvDisable = couponDialog.findViewById<TextView>(R.id.tv_disable)
        val tvEnable = couponDialog.findViewById<TextView>(R.id.tv_enable)
        llDisableCoupon.removeAllViews()
        llEnableCoupon.removeAllViews()
        //可领取
        if (it.mayObtainList != null && it.mayObtainList.size > 0) {
            for (bean in it.mayObtainList) {
                val couponView = inflater.inflate(R.layout.item_coupon, llDisableCoupon, false)
                llDisableCoupon.addView(couponView)
                val leftMoney = couponView.findViewById<TextView>(R.id.tv_price)
                val full = couponView.findViewById<TextView>(R.id.tv_full)
                val couponName = couponView.findViewById<TextView>(R.id.tv_content)
                val time = couponView.findViewById<TextView>(R.id.tv_coupon_time)
                val btnGet = couponView.findViewById<TextView>(R.id.tv_use)
                leftMoney.text = "${Utils.doubleFromat(bean.subtractAmount)}"
                full.text = "满${bean.fullAmount}元可用"
                couponName.text = bean.couponName
                time.text = "${bean.startTime}~${bean.endTime}"
                btnGet.text = "立即    领取"
                //领取优惠卷
                btnGet.onClick {
                    showDelayDialog()
                    // The answer arrives in onGetCouponResponse. Coupons are not fetched again, so
                    // mCouponInfo and this dialog keep their current lists.
                    mCouponPresenter.getCoupon(bean.couponId)
                }
            }
            llDisableCoupon.visibility = View.VISIBLE
            tvDisable.visibility = View.VISIBLE
        } else {
            llDisableCoupon.visibility = View.GONE
            tvDisable.visibility = View.GONE
        }
        //可使用
        if (it.hasObtainList != null && it.hasObtainList.size > 0) {
            for (bean in it.hasObtainList) {
                val couponView = inflater.inflate(R.layout.item_coupon, llEnableCoupon, false)
                llEnableCoupon.addView(couponView)
                val leftMoney = couponView.findViewById<TextView>(R.id.tv_price)
                val full = couponView.findViewById<TextView>(R.id.tv_full)
                val couponName = couponView.findViewById<TextView>(R.id.tv_content)
                val time = couponView.findViewById<TextView>(R.id.tv_coupon_time)
                val btnGet = couponView.findViewById<TextView>(R.id.tv_use)
                leftMoney.text = "${bean.subtractAmount}"
                full.text = "满${bean.fullAmount}元可用"
                couponName.text = bean.couponName
                time.text = "${bean.startTime}~${bean.endTime}"
                btnGet.text = "立即    使用"
                btnGet.onClick {
                    //使用
                    couponDialog.dismiss()
                    mUseCouponId=bean.couponId
                    startActivity<GoodListActivity>("COUPON_ID" to mUseCouponId )
                }
            }
            llEnableCoupon.visibility = View.VISIBLE
            tvEnable.visibility = View.VISIBLE
        } else {
            llEnableCoupon.visibility = View.GONE
            tvEnable.visibility = View.GONE
        }
    }

    /**
     * A success only shows the server message as a toast; a failure shows nothing.
     */
    override fun onGetCouponResponse(isSuccess: Boolean, msg: String) {
        hideDelayDialog()
        if (isSuccess) {
            showToast(msg)
        }
    }

    /**
     * @description 商品分享
     */
    private fun showShareDialog() {
        val shareDialog = BottomDialog(this, R.layout.dialog_share)
        shareDialog.show()
        shareDialog.findViewById<LinearLayout>(R.id.ll_save_pic).onClick {
            shareDialog.dismiss()
            //海报
            startActivity<PosterActivity>("INFO" to mPosterGoodInfo)
        }
        shareDialog.findViewById<LinearLayout>(R.id.ll_friend).onClick {
            shareWechat(0, shareDialog)
        }
        shareDialog.findViewById<LinearLayout>(R.id.ll_friend_circle).onClick {
            shareWechat(1, shareDialog)
        }
        shareDialog.findViewById<LinearLayout>(R.id.ll_link).onClick {
            // The URL is HTML_GOOD_DETAIL, then the commodity id, then "&inviteId=" and the stored
            // "USER_ID". shareWechat builds the same string.
            val url = HttpApis.HTML_GOOD_DETAIL +
                    "$mCommodityId" + "&inviteId=" + PreferenceUtils.getInt(this@GoodDetailActivity, "USER_ID")
            val cm = this@GoodDetailActivity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cm.text = url
            showToast("复制成功")
            shareDialog.dismiss()
        }
        val ll_top = shareDialog.findViewById<LinearLayout>(R.id.ll_top)
        val tv_share_hint = shareDialog.findViewById<TextView>(R.id.tv_share_hint)
        if ("0.0" == mCommodityFee) {
            ll_top.visibility = View.GONE
        } else {
            ll_top.visibility = View.VISIBLE
        }
        val spanShare = "<font color='#FE3E4B'>¥$mCommodityFee</font>"
        //設置文字顏色
        tv_share_hint.text = Html.fromHtml("分享下单有收益 赚$spanShare")
        shareDialog.findViewById<TextView>(R.id.tv_cancel).onClick {
            shareDialog.dismiss()
        }
    }
    /**
     * 微信分享商品图片
     */
    private fun shareWechat(type: Int, shareDialog: BottomDialog) {
        val url = HttpApis.HTML_GOOD_DETAIL +
                "$mCommodityId" + "&inviteId=" + PreferenceUtils.getInt(this, "USER_ID")
        LogUtil.e("url = $url")
        val options = RequestOptions().error(R.mipmap.ic_launcher)
        showDelayDialog()
        Glide.with(Global.sContext!!)
                .asBitmap()
                .load(mPicUrl)
                .apply(options)
                .into(object : SimpleTarget<Bitmap?>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        hideDelayDialog()
                        if (resource != null) {
                            val shareResult = if (type == 0) {
                                ShareUtil.shareFriendWithPic(url, mCommodityName, mSubTitle, resource)
                            } else {
                                ShareUtil.shareTimelineWithPic(url, mCommodityName, mSubTitle, resource)
                            }
                            if (shareResult == true) shareDialog.dismiss()
                        }
                    }
                })
    }

    /**
     * @description 立即购买
     */
    private fun showBuyDialog(data: GoodSpecInfo, detailObject: JSONObject?, type: Int) {
        val specDialog = BottomDialog(this, R.layout.dialog_good_spec)
        specDialog.show()
        specDialog.findViewById<ImageView>(R.id.iv_close).onClick {
            specDialog.dismiss()
        }
        //scrollView
        val scrollView = specDialog.findViewById<ScrollView>(R.id.scrollView)

        val tvBuy = specDialog.findViewById<TextView>(R.id.tv_type_confirm)
        // 选择属性
        val llTypeSpec = specDialog.findViewById<LinearLayout>(R.id.ll_type_spec)
        // 提示
        val tvLimitHint = specDialog.findViewById<TextView>(R.id.tv_limit)
        // 减
        val ivReduce = specDialog.findViewById<View>(R.id.iv_minus)
        // 加
        val ivAdd = specDialog.findViewById<View>(R.id.iv_add)
        //  数量
        val tvNum = specDialog.findViewById<TextView>(R.id.tv_num)
        // 已选择
        val tvSelected = specDialog.findViewById<TextView>(R.id.tv_selected)
        // 库存
        val tvInventory = specDialog.findViewById<TextView>(R.id.tv_inventory)
        tvNum.text = "$mNum"
        // A limitNum of 0 means no limit, so the hint is hidden and the plus button has no upper
        // bound.
        if (data.limitNum == 0) {
            tvLimitHint.visibility = View.GONE
        } else {
            tvLimitHint.visibility = View.VISIBLE
        }
        tvLimitHint.text = "每人限购" + data.limitNum + "件"

        // TYPE_SPEC shows the row holding tv_add_car and tv_buy. Every other type shows the single
        // tvBuy button, which acts according to type.
        if (type == TYPE_SPEC) {
            tvBuy.visibility = View.GONE
            llTypeSpec.visibility = View.VISIBLE
        } else {
            tvBuy.visibility = View.VISIBLE
            llTypeSpec.visibility = View.GONE
        }

        val ivPic = specDialog.findViewById<ImageView>(R.id.iv_pic)
        Global.displayImage(data.logoPath, ivPic)

        val tvSelectedPrice = specDialog.findViewById<TextView>(R.id.tv_price)
        tvSelectedPrice.text = "¥" + Utils.doubleFromat(data.dealPrice)

        val llSpecContainer = specDialog.findViewById<LinearLayout>(R.id.ll_spec_container)
        llSpecContainer.removeAllViews()
        val propertyList = data.propertyList
        // When no earlier selection is cached, this local flag is true, which skips the
        // preselection step further down. Saved tag positions are restored only when selectedMap
        // already has entries.
        var isEnoughMap = false//未选择
        if (selectedMap.isEmpty()) {
            isEnoughMap = true
        }

        // index is the property's position in propertyList and is the key written into all three
        // spec maps.
        propertyList.forEachIndexed { index, bean ->
            val specTypeView = inflater.inflate(R.layout.item_spec, llSpecContainer, false)
            llSpecContainer.addView(specTypeView)
            val tvSpecTitle = specTypeView.findViewById<TextView>(R.id.tv_spec_title)
            tvSpecTitle.text = bean.propertyName
            val propertyValueList = bean.propertyValueList
            val flowLayout = specTypeView.findViewById<TagFlowLayout>(R.id.flow_spec)
            var tagAdapter = object : TagAdapter<GoodSpecInfo.PropertyListBean.PropertyValueListBean>(bean.propertyValueList) {
                override fun getView(parent: FlowLayout?, position: Int, item: GoodSpecInfo.PropertyListBean.PropertyValueListBean?): View {
                    val child = inflater.inflate(R.layout.item_spec_item_layout_selector, parent, false)
                    val title = child.findViewById<TextView>(R.id.tv_spec_name)
                    title.text = item?.valueName
                    return child
                }

                // Records the tapped value under this property's index. When every property has a
                // value, the spec id becomes the tapped value's commodityDetailId; for example,
                // with two properties, choosing a color and then size M sets mSpecId to M's id.
                override fun onSelected(position: Int, view: View?) {
                    val clickProeertyValueBean = propertyValueList[position]
                    mSpecMap[index] = clickProeertyValueBean.propertyValueId
                    mSpecValueMap[index] = clickProeertyValueBean.valueName
                    //刷新UI
                    var isEnoughMap = false//是否选择了属性
                    if (mSpecMap.size == propertyList.size) {
                        mSpecId = clickProeertyValueBean.commodityDetailId
                        isEnoughMap = true
                    }
                    refreslUI(mSpecMap, mSpecId, isEnoughMap!!, tvSelectedPrice, data, tvSelected, tvInventory, propertyList)
                }

                // Removes this property from both maps, so mSpecMap's size drops below
                // propertyList.size, and refreslUI is then told the selection is incomplete.
                override fun unSelected(position: Int, view: View?) {
                    val clickProeertyValueBean = propertyValueList[position]
                    mSpecMap.remove(index)
                    mSpecValueMap.remove(index)
                    //刷新UI
                    var isEnoughMap = false//是否选择了属性
                    if (mSpecMap.size == propertyList.size) {
                        mSpecId = clickProeertyValueBean.commodityDetailId
                        isEnoughMap = true
                    }
                    refreslUI(mSpecMap, mSpecId, isEnoughMap!!, tvSelectedPrice, data, tvSelected, tvInventory, propertyList = propertyList)
                }
            }
            //设置默认选中
            if(!isEnoughMap) {
                selectedMap.get(index)?.let {
                    tagAdapter.setSelectedList(it)
                }
            }
            flowLayout.adapter = tagAdapter
            // The listener gets the set of selected positions, and only its first element is used.
            // An empty set clears this index from all three maps. The "?: -1" can apply only when
            // the set is empty while the sizes still match.
            flowLayout.setOnSelectListener {
                var clickProeertyValueBean: GoodSpecInfo.PropertyListBean.PropertyValueListBean? = null
                if (it.size > 0) {
                    clickProeertyValueBean = propertyValueList[it.iterator().next()]
                    mSpecMap.put(index, clickProeertyValueBean.propertyValueId)
                    mSpecValueMap[index] = clickProeertyValueBean.valueName
                    //缓存选择的属性
                    selectedMap[index] = it
                } else {
                    mSpecMap.remove(index)
                    mSpecValueMap.remove(index)
                    //清除缓存
                    selectedMap.remove(index)
                }
                var isEnoughMap = false//属性是否选择完成
                if (mSpecMap.size == propertyList.size) {
                    mSpecId = clickProeertyValueBean?.commodityDetailId ?: -1
                    isEnoughMap = true
                }
                //刷新UI
                refreslUI(mSpecMap, mSpecId, isEnoughMap!!, tvSelectedPrice, data, tvSelected, tvInventory, propertyList)
            }
        }
        // Respects limitNum; for example, with a limit of 3 and mNum already 3, a tap shows the
        // limit toast and the count stays at 3.
        ivAdd.onClick {
            if (data?.limitNum == 0) {
                ++mNum
            } else {
                if (mNum < data!!.limitNum) {
                    ++mNum
                } else {
                    showToast("每人最多只能购买${data!!.limitNum}件")
                }
            }
            tvNum.text = "$mNum"
        }
        ivReduce.onClick {
            if (mNum > 1) {
                --mNum
            }
            tvNum.text = "$mNum"
        }
        // With inventory above 0, the action runs, and buyNow and addCar check again that every
        // property is chosen. With an empty propertyList no tag is ever tapped, so refreslUI never
        // runs. That case takes the spec id straight from commodityDetailId. A complete selection
        // with zero stock only shows the out-of-stock toast.
        tvBuy.onClick {
            if (inventory > 0) {//部分属性有库存
                if (type == TYPE_BUY) {
                    buyNow(propertyList, specDialog)
                } else if (type == TYPE_ADD_CAR) {
                    addCar(propertyList, specDialog)
                }
            } else {//部分属性无库存
                if (mSpecMap.size != propertyList.size) {
                    showToast("请选择属性")
                } else {
                    //无属性
                    if (propertyList.size == 0) {
                        mSpecId = data?.commodityDetailId!!.toInt()
                        if (type == TYPE_BUY) {
                            buyNow(propertyList, specDialog)
                        } else if (type == TYPE_ADD_CAR) {
                            addCar(propertyList, specDialog)
                        }
                    } else {
                        showToast("库存不足")
                    }
                }
            }
        }
        // Same gate as tvBuy, but this button always adds to the cart.
        specDialog.findViewById<TextView>(R.id.tv_add_car).onClick {
            if (inventory > 0) {//部分属性有库存
                addCar(propertyList, specDialog)
            } else {//部分属性无库存
                if (mSpecMap.size != propertyList.size) {
                    showToast("请选择属性")
                } else {
                    //无属性
                    if (propertyList.size == 0) {
                        mSpecId = data?.commodityDetailId!!.toInt()
                        addCar(propertyList, specDialog)
                    } else {
                        showToast("库存不足")
                    }
                }
            }
        }
        // Same gate as tvBuy, but this button always buys.
        specDialog.findViewById<TextView>(R.id.tv_buy).onClick {
            if (inventory > 0) {//部分属性有库存
                buyNow(propertyList, specDialog)
            } else {//部分属性无库存
                if (mSpecMap.size != propertyList.size) {
                    showToast("请选择属性")
                } else {
                    //无属性
                    if (propertyList.size == 0) {
                        mSpecId = data?.commodityDetailId!!.toInt()
                        buyNow(propertyList, specDialog)
                    } else {
                        showToast("库存不足")
                    }
                }
            }
        }
    }

    /**
     * Sends the current mSpecId and mNum only when every property has a value. Otherwise it shows
     * a toast and keeps the dialog open. The result arrives in onAddCarResponse.
     */
    private fun addCar(propertyList: MutableList<GoodSpecInfo.PropertyListBean>, specDialog: BottomDialog) {
        if (mSpecMap.size != propertyList.size) {
            showToast("请选择属性")
        } else {
            //添加购物车
            showDelayDialog()
            specDialog.dismiss()
            //参数1.     属性id
            //参数2.     商品数量
            //参数3,     行项目商品Id
            mPresenter.addShopCar(mSpecId, mNum,-1)
        }
    }

    /**
     * Uses the same completeness check as addCar and then asks the presenter for a purchase
     * preview. The result arrives in onBuyNowResponse.
     */
    private fun buyNow(propertyList: MutableList<GoodSpecInfo.PropertyListBean>, specDialog: BottomDialog) {
        if (mSpecMap.size != propertyList.size) {
            showToast("请选择规格")
        } else {
            showDelayDialog()
            specDialog.dismiss()
            //请求参数    属性Id    商品数量
            LogUtil.e(OkGo.getInstance().commonHeaders.toString())
            mPresenter.buyNow(mSpecId, mNum)
        }
    }

    /**
     * On success with order info, it sets the global sPayFrom to 1 before opening
     * PreviewOrderActivity with "INFO". On any failure it goes to showErrDiaolg.
     */
    override fun onBuyNowResponse(isSuccess: Boolean, info: ConfirmOrderInfo?) {
        hideDelayDialog()
        if (isSuccess) {
            if (info != null) {//来自直接购买
                Global.sPayFrom = 1
                startActivity<PreviewOrderActivity>("INFO" to info)
            }
        } else {
            showErrDiaolg()
        }
    }

    override fun onAddCarResponse(isSuccess: Boolean, msg: String) {
        hideDelayDialog()
        if (isSuccess) {
            showToast(msg)
        } else {
            showErrDiaolg()
        }
    }

    /**
     * Reacts only when the global code, which is set outside this class, is "503", showing
     * ErrDialog with the global json. Any other failure code shows nothing here.
     */
    fun showErrDiaolg(){
        //如果是503则弹出下架弹窗
        if ("503" == Global.code) {
            ErrDialog(this@GoodDetailActivity, Global.json).show()
        }
    }

    // Answers to requests this page never sends (it asks for specs with a type, the form below).
    override fun onSpecResponse(isSuccess: Boolean, data: GoodSpecInfo?) {}
    override fun onShopCountResponse(isSuccess: Boolean, msg: ShopCountInfo?) {}
    override fun onNoticeResponse(isSuccess: Boolean, msg: String) {}
    override fun onShareGiftResponse(isSuccess: Boolean, msg: String) {}

    /**
     * Passes the echoed type on so the dialog opens in the mode of the button that was tapped.
     * Null data only closes the delay dialog.
     */
    override fun onSpecResponse(isSuccess: Boolean, data: GoodSpecInfo?, detailObject: JSONObject?, type: Int) {
        hideDelayDialog()
        if (isSuccess) {
            if (data != null) {
                showBuyDialog(data, detailObject, type)
            }
        }
    }

    /**
     * Builds the poster info before the null check, then fills the page. The inventory text
     * decides the buy buttons: for example, "0" or an empty value shows the sold-out label and
     * hides buy and add-to-cart, while "12" shows both.
     */
    override fun onDetailResponse(isSuccess: Boolean, data: GoodDetailInfo?) {
        hideDelayDialog()
        if (isSuccess) {
            //海报信息
            mPosterGoodInfo = PosterGoodInfo()
            mPosterGoodInfo?.goodName = data?.commodityName ?: ""
            // An empty picture list leaves logoPath empty, and null data leaves the prices
            // unset. Both run before the null check below.
            mPosterGoodInfo?.logoPath = data?.picList?.firstOrNull() ?: ""
            // A null price leaves the poster's price fields at their defaults.
            data?.dealPrice?.toDouble()?.let { mPosterGoodInfo?.price = it }
            data?.costPrice?.toDouble()?.let { mPosterGoodInfo?.originPrice = it }
            mPosterGoodInfo?.commodityId = mCommodityId

            if (data != null) {
                refreshDetail(data)
                //有库存才能购买
                val inventory = data.inventory
                if (!TextUtils.isEmpty(inventory)) {
                    if (inventory.toInt() <= 0) {
                        soldout_tv.visibility = View.VISIBLE
                        tv_buy.visibility = View.GONE
                        tv_add_car.visibility = View.GONE
                    } else {
                        soldout_tv.visibility = View.GONE
                        tv_buy.visibility = View.VISIBLE
                        tv_add_car.visibility = View.VISIBLE
                    }
                } else {
                    soldout_tv.visibility = View.VISIBLE
                    tv_buy.visibility = View.GONE
                    tv_add_car.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 刷新商品详情
     */
    @SuppressLint("SetTextI18n")
    private fun refreshDetail(data: GoodDetailInfo?) {
        if (data != null) {
            if (data.isMaterial) {//是否有素材
                tv_material.visibility = View.VISIBLE
            } else {
                tv_material.visibility = View.GONE
            }
            if (TextUtils.isEmpty(data.propertyName)) {
                rl_spec.visibility = View.GONE
            } else {
                rl_spec.visibility = View.VISIBLE
                tv_spec_value.text = data.propertyName
            }

            // mPicUrl changes only when there is at least one picture, so an empty list leaves the
            // earlier value in place.
            val listUrl = data.picList
            if (listUrl.size > 0) {
                mPicUrl = listUrl[0]
            }
            (banner as ConvenientBanner<String>).setPages(object : CBViewHolderCreator {
                override fun createHolder(itemView: View?): BannerHolderView<String> {
                    return BannerHolderView(itemView)
                }

                override fun getLayoutId(): Int {
                    return R.layout.item_localimage
                }
            }, listUrl)
                    .setPageIndicator(intArrayOf(R.drawable.indicator_detail_pager_normal, R.drawable.indicator_detail_pager_selected))
                    .startTurning()

            tv_price.text = "${data.dealPrice}"
            tv_original_price.text = "¥${Utils.doubleFromat(data.costPrice)}"
            // setFlags replaces the paint's flags, so anti-aliasing is included in the same call
            // as the strike-through.
            tv_original_price.paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
            tv_original_price.paint.setAntiAlias(true)//抗锯齿
            // A fee of 0 hides the expected-income row. The text form is also stored for the share
            // dialog.
            mCommodityFee = data.commodityFee.toString()
            if (data.commodityFee.toDouble() == 0.0) {
                ll_pre_income.visibility = View.GONE
            } else {
                ll_pre_income.visibility = View.VISIBLE
            }
            tv_pre_income.text = "代言人预计收入：¥" + Utils.doubleFromat(data.commodityFee)

            mCommodityName = data.commodityName
            //商品名称
            tv_name.text = data.commodityName

            mSubTitle = data.subtitle
            if (TextUtils.isEmpty(mSubTitle)) {
                mSubTitle = "链接全球美好生活，小胖蜂欢迎您开启甄选之旅"
            }
            //商品描述
            tv_desc.text = data.subtitle

            // Each step fills child index*2 of ll_delivery, skipping the child in between; for
            // example, step 1 fills child 2. With fewer than 3 steps, the third item and the
            // second line are hidden.
            val trajectoryList = data?.trajectoryList
            if (trajectoryList!!.isEmpty()) {//无物流
                ll_delivery.visibility = View.GONE
            } else {
                ll_delivery.visibility = View.VISIBLE

                trajectoryList.forEachIndexed { index, bean ->
                    val itemView =ll_delivery.getChildAt(index*2) as LinearLayout
                    val ivIcon = itemView.getChildAt(0) as CircleImageView
                    val tvTitle =  itemView.getChildAt(1) as TextView
                    Global.displayImage(bean.picPath, ivIcon)
                    tvTitle.text = bean.name
                }
                if (trajectoryList.size < 3) {
                    ll_delivery_three.visibility = View.GONE
                    view_second_line.visibility = View.GONE
                }
            }

            //代言人说
            val tips = data?.tips
            if (tips!!.isEmpty()) {//详情信息未获取到
                rl_speak_content.visibility = View.GONE
                fl_speak_content.visibility = View.GONE
            } else {
                rl_speak_content.visibility = View.VISIBLE
                fl_speak_content.visibility = View.VISIBLE
                tv_speak_content.text = data.tips
                tv_speak_name.text = data.nickName
            }

            //评论数量
            tv_comment_count.text = "商品评价（${data.commentCount}）"
            //说一说
            tv_speak_count.text = "代言人说（${data?.saidCount}）"
            // The header always shows saidCount. With a count of 0 the list and its count row are
            // hidden, but mSpeaks is still refilled below.
            if (data.saidCount == 0) {
                //说一说不显示
                rv_speak.visibility = View.GONE
                ll_speak_count.visibility = View.GONE
            } else {
                ll_speak_count.visibility = View.VISIBLE
                rv_speak.visibility = View.VISIBLE
            }
            mSpeaks.clear()
            mSpeaks.addAll(data!!.saidList)
            mSpeakAdapter.notifyDataSetChanged()
            //看了又看
            mSimilar.clear()
            // A null similarList becomes an empty list here, so the adapter is simply cleared.
            mSimilar.addAll(data!!.similarList.orEmpty())
            mSimilarAdapter.notifyDataSetChanged()
            //商品说明
            mExplainList = data?.explainList
            if (mExplainList != null && mExplainList!!.isEmpty()) {
                rl_explain.visibility = View.GONE
            } else {
                rl_explain.visibility = View.VISIBLE
                val sb = StringBuilder()
                if (mExplainList != null) {
                    for (bean in mExplainList!!) {
                        sb.append(bean.explainName).append(" ")
                    }
                }
                tv_explain.text = "${sb}"
            }
            //促销活动
            mActiveList = data?.activityList
            deductInregral = data.deductInregral
            deductPrice = data.deductPrice
            var spanShare = "<font color='#FF838B'>[代言分抵现]</font>${deductInregral}分抵${deductPrice}&nbsp;"
            if ((mActiveList != null && mActiveList!!.isNotEmpty()) || data.deductPrice != 0.0) {
                rl_promotion.visibility = View.VISIBLE
                if (mActiveList != null && mActiveList!!.isNotEmpty<GoodDetailInfo.ActivityListBean>()) {
                    spanShare += "<font color='#FF838B'>[满减]</font>满${mActiveList!!.get(0).fullAmount}减${mActiveList!!.get(0).subtractAmount}"
                }
            } else {
                rl_promotion.visibility = View.GONE
            }
            if (mActiveList != null && mActiveList!!.isNotEmpty<GoodDetailInfo.ActivityListBean>() && mActiveList!!.get(0).fullAmount == 0.0 && mActiveList!!.get(0).subtractAmount <= 0 && deductInregral == 0 && deductPrice <= 0) {
                rl_promotion.visibility = View.GONE
            } else if ((mActiveList == null || mActiveList!!.isEmpty()) && deductInregral == 0 && deductPrice <= 0) {
                rl_promotion.visibility = View.GONE
            }
            //每一个活动显示不一样
            tv_promotion.text = Html.fromHtml(spanShare)
            //收藏图标
            mIsCollect = data.isCollect
            mCommentCount = data.commentCount
            mCommentPraiseCount = data.commentPraiseCount
            mCommentPicCount = data.commentPicCount
            iv_collection.setImageResource(if (mIsCollect == 0) R.mipmap.icon_collect_normal else R.mipmap.icon_like_orange)
            // The content is an HTML string from the detail, not a URL, so it is loaded with a
            // null base URL.
            wv.loadDataWithBaseURL(null, data?.content, "text/html", "utf-8", null)
        }
    }

    /**
     * Flips the local collect state and icon after a successful request without reading the server
     * state again. For example, a state of 0 becomes 1 with the orange icon.
     */
    override fun onCollectResponse(isSuccess: Boolean, msg: String) {
        hideDelayDialog()
        if (isSuccess) {
            if (mIsCollect == 0) {
                showToast("已收藏")
                mIsCollect = 1
                iv_collection.setImageResource(R.mipmap.icon_like_orange)
            } else {
                showToast("取消收藏")
                mIsCollect = 0
                iv_collection.setImageResource(R.mipmap.icon_collect_normal)
            }
        }
    }

    /**
     * Holds one banner page. init calls initView so that ivPost is found before updateUI runs.
     * updateUI casts data to String, which matches the URL list passed to setPages.
     */
    inner class BannerHolderView<T>(itemView: View?) : Holder<T>(itemView) {
        private var ivPost: ImageView? = null

        init {
            initView(itemView)
        }
        override fun updateUI(data: T) {
            data as String
            Global.displayImage(data, ivPost!!)
        }

        override fun initView(itemView: View?) {
            ivPost = itemView?.findViewById(R.id.ivPost)
        }
    }

    /**
     * 查询规格库存
     */
    private fun refreslUI(mSpecMap: MutableMap<Int, Int>, mSpecId: Int, enoughMap: Boolean, tv_selected_price: TextView, data: GoodSpecInfo?, tv_selected: TextView, tv_inventory: TextView?, propertyList: MutableList<GoodSpecInfo.PropertyListBean>?) {
        var enoughMap = enoughMap
        if (!enoughMap) {//未选择完属性
            val sb = StringBuilder()
            var flag = 0
            for (i in mSpecValueMap.keys) {
                flag = sb.append(mSpecValueMap[i]).append(" ").length
            }
            if (flag != 0) {
                enoughMap = true
            }
            tv_selected_price.text = "¥${Utils.doubleFromat(data?.dealPrice!!)}"
            tv_selected.text = "已选择$sb"
            tv_selected.visibility = View.VISIBLE
            tv_inventory?.visibility = View.GONE
            //存在属性类型未选择完成，必然库存不足
            inventory = 0
        } else {    //选择完毕(包含无属性的情况)
            tv_selected_price.text = "¥" + Utils.doubleFromat(data!!.spePrice)//更新价格
            if (mSpecMap.size == 0) {//没有属性
                tv_selected.visibility = View.GONE
                inventory = data.totalInventory.toInt()
                tv_inventory?.visibility = View.VISIBLE
                tv_inventory?.text = if (inventory > 0) "库存$inventory" else "库存不足"
            } else {//有属性
                inventory = data!!.totalInventory.toInt()
                if (inventory > 0) {//库存充足
                    tv_selected.visibility = View.GONE
                    tv_inventory?.visibility = View.VISIBLE
                    tv_inventory?.text = "库存$inventory"
                } else {//要重新刷新（之前是某一项无库存）
                    val sb = StringBuilder()
                    var flag = 0
                    for (i in mSpecValueMap.keys) {
                        flag = sb.append(mSpecValueMap[i]).append(" ").length
                    }
                    val hint: String
                    if (flag != 0) {
                        hint = "已选择$sb"
                    } else {
                        hint = "请选择规格您当前选择的商品没有库存"
                    }
                    tv_selected.text = hint
                    tv_selected.visibility = View.VISIBLE
                    tv_inventory?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Detaches only the detail presenter's view, after super.onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroyView()
    }

    /**
     * Only a SpeakerActivity return with FROM_EDIT reloads the detail; coupons are not requested
     * again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TO_EDIT && resultCode == FROM_EDIT) {
            showDelayDialog()
            mPresenter.getGoodDetail(mCommodityId)
        }
    }

    /**
     * BaseActivity inflates this layout, and the synthetic view references used throughout this
     * class come from it.
     */
    override fun getLayoutRes(): Int {
        return R.layout.activity_good_detail
    }
}
