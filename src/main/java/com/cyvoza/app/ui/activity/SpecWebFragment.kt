/*
 * Hosts a web page and adds payment and sharing to the base web fragment. The page calls
 * principalPay, wxShare and wxShareBtn through the JavaScript bridge. A payment shows a pay
 * dialog, then goes through PrincipalPayPresenter, whose Alipay or WeChat response stores order
 * data in Global and starts the matching PayUtils call. Sharing uses the title, description, link
 * and image last sent by the page (or the defaults), loads the image with Glide and opens
 * ShareDialogUtil. Toolbar taps, share targets and leaving the page each log a MobclickAgent event
 * whose parameter map includes special_subject_id.
 */
package com.cyvoza.app.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AliPayInfo
import com.cyvoza.app.modle.bean.PrincipalPayInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.presenter.impl.PrincipalPayPresenter
import com.cyvoza.app.ui.view.PrincipalPayView
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.utils.ImageUtils
import com.cyvoza.app.utils.PayUtils
import com.cyvoza.app.utils.ShareDialogUtil
import com.cyvoza.app.utils.Utils
import com.umeng.analytics.MobclickAgent

open class SpecWebFragment : WebFragment(), PrincipalPayView {

    private val principalPayPresenter: PrincipalPayPresenter by lazy {
        PrincipalPayPresenter(this)
    }

    private val payUtils: PayUtils by lazy {
        PayUtils(baseActivity)
    }

    /**
     * URL fragments that allow sharing; the share icon shows when the current URL contains any of
     * them.
     */
    val showShareWhiteList = listOf(
        HttpApis.SPECIAL_URL ,
        HttpApis.INTEGRAL_MALL ,
        HttpApis.MEMBER_UPGRADE_URL
                                           )

    override fun showRightShare(url: String?) {
        if (isWhiteUrl(url)) {
            view!!.findViewById<MyToolBar>(R.id.toolbar).isShowRightFirstImage(true)
        } else {
            view!!.findViewById<MyToolBar>(R.id.toolbar).isShowRightFirstImage(false)
        }
    }

    /**
     * Matches by substring, not equality, so a URL with extra query parameters after a listed
     * fragment still counts; a null URL is never white-listed.
     */
    private fun isWhiteUrl(url: String?): Boolean {
        if (url != null) {
            showShareWhiteList.forEach {
                if (url.contains(it)) {
                    return true
                }
            }
        }

        return false
    }

    @JavascriptInterface
    fun principalPay(amount: String , agentType: Int , accountName: String) {
        baseActivity.runOnUiThread {
            // The value the dialog passes back goes to the presenter together with agentType.
            payUtils.showPayDialog(amount.toDouble() , agentType , {
                // The delay dialog stays up until onPayAliResponse or onPayResponse dismisses it.
                showDelayDialog()
                principalPayPresenter.pay(agentType , it)
            })
        }
    }

    override fun onPayAliResponse(
        isSuccess: Boolean ,
        code: String ,
        aliPayInfo: AliPayInfo?
                                 ) {
        // Dismissed first so the dialog closes on success, failure and a null payload alike.
        dismissDelayDialog()
        if (isSuccess) {
            // A success with no payload ends quietly here, with no toast and no payment.
            if (aliPayInfo == null) return
            // Order details are written to Global and sIsConfirmPay is set before aliPay starts.
            Global.sPayOrderId = aliPayInfo.orderId
            Global.sPayPrice = aliPayInfo.payPrice
            Global.activityType = aliPayInfo.activityType
            Global.groupBuyingId = aliPayInfo.groupBuyingId
            Global.groupListId = aliPayInfo.groupListId
            Global.sIsConfirmPay = true
            payUtils.aliPay(baseActivity , aliPayInfo.payinfo)
        } else {
            showToast(code)
        }
    }

    override fun onPayResponse(
        isSuccess: Boolean ,
        code: String ,
        payInfo: PrincipalPayInfo?
                              ) {
        dismissDelayDialog()
        if (isSuccess) {
            // A success without payInfo does nothing beyond closing the dialog.
            if (payInfo != null) {
                val pay = payInfo.payinfo
                // Global.chargeId and sIsConfirmPay are set before the WeChat call starts.
                Global.chargeId = payInfo.chargeId
                Global.sIsConfirmPay = true
                payUtils.weChatPay(
                    baseActivity ,
                    pay.appid ,
                    pay.partnerid ,
                    pay.prepayid ,
                    pay.packageX ,
                    pay.noncestr ,
                    pay.timestamp ,
                    pay.sign
                                  )
            }
        } else {
            // On failure the code string itself is the toast text.
            showToast(code)
        }
    }

    override fun initView() {
        super.initView()
        // Only sets the icon; whether it is visible is decided by showRightShare.
        view!!.findViewById<MyToolBar>(R.id.toolbar).setRightFirstImageRes(R.mipmap.icon_share_white)
        view!!.findViewById<MyToolBar>(R.id.toolbar)
            .setRightFirstImOnClickListener {
                MobclickAgent.onEvent(
                    baseActivity ,
                    "special_subject_share" ,
                    getSpecCpMap()
                                     )
                share()
            }
    }

    private fun share() {
        // The page's own URL mUrl is used when wxShare has not supplied a link.
        val map = mutableMapOf(
            "isShareMiniP" to false ,
            "url" to (shareUrl ?: mUrl) ,
            "title" to title ,
            "content" to content
                              )

        // A blank picture URL skips Glide and opens the dialog without a bitmap.
        if (mPicUrl.isNotBlank()) {
            val options: RequestOptions = RequestOptions().error(R.mipmap.ic_launcher)
            // Glide's into() must run on the main thread, and share is also reached from the
            // bridge.
            baseActivity.runOnUiThread(Runnable {
                Glide.with(Global.sContext!!)
                    .asBitmap()
                    .load(mPicUrl)
                    .apply(options)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap ,
                            transition: Transition<in Bitmap>?
                                                    ) {
                            dismissDelayDialog()
                            shareDialogUtil.showShareDialog(map , resource , null)
                        }

                        // The error image set above arrives here, not in onResourceReady.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // With an error drawable, which the error option above supplies, the
                            // fallback image is converted and shared; with no drawable, no share
                            // dialog appears.
                            if (errorDrawable != null) onResourceReady(ImageUtils.drawableToBitmap(errorDrawable), null)
                            else dismissDelayDialog()
                        }
                    })
            })
        } else {
            shareDialogUtil.showShareDialog(map)
        }

    }

    /**
     * Defaults shared until the page calls wxShare or wxShareBtn.
     */
    var title = "代言甄选"
    var content = "链接全球美好生活，小胖蜂欢迎您开启甄选之旅"

    /** The link that the page gives through wxShare; until then the page's own URL is shared. */
    var shareUrl: String? = null
    /**
     * Empty means share without an image.
     */
    var mPicUrl = ""

    /**
     * Only stores the share data; nothing opens until the toolbar share icon is tapped.
     */
    @JavascriptInterface
    fun wxShare(title: String , desc: String , imgUrl: String , link: String) {
        this.title = title
        this.content = desc
        this.shareUrl = link
        this.mPicUrl = imgUrl
    }

    /**
     * Same as wxShare, but opens the share dialog at once on the UI thread.
     */
    @JavascriptInterface
    fun wxShareBtn(title: String , desc: String , imgUrl: String , link: String) {
        this.title = title
        this.content = desc
        this.shareUrl = link
        this.mPicUrl = imgUrl
        baseActivity.runOnUiThread { share() }
    }

    override fun initListener() {
        view!!.findViewById<MyToolBar>(R.id.toolbar)
            .setOnBackClickListener { onBackPressedSupport() }
    }

    /**
     * Steps back through the WebView history first and logs and pops the fragment only at the
     * first page; it always returns true, so the back press is consumed.
     */
    override fun onBackPressedSupport(): Boolean {

        if (view!!.findViewById<WebView>(R.id.wv).canGoBack()) {
            view!!.findViewById<WebView>(R.id.wv).goBack()
        } else {
            MobclickAgent.onEvent(baseActivity , "special_subject_return" , getSpecCpMap())
            pop()
        }
        return true
    }

    /**
     * Base analytics parameters plus special_subject_id, the value getNumbers derives from the
     * current URL.
     */
    private fun getSpecCpMap(): HashMap<String , String> {
        val map = Utils.getBaseCpParams(baseActivity)
        map["special_subject_id"] = getNumbers(mUrl)
        return map
    }

    companion object {
        fun newInstance(args: Bundle? = null): SpecWebFragment {
            // A null argument becomes an empty Bundle, so the fragment always has arguments.
            return SpecWebFragment().apply { setArguments(args ?: Bundle()) }
        }
    }

    // 分享框
    protected val shareDialogUtil: ShareDialogUtil by lazy {
        ShareDialogUtil(
            baseActivity ,
            hashMapOf(
                "friend" to
                {
                    MobclickAgent.onEvent(
                        baseActivity ,
                        "special_subject_share_friends" ,
                        getSpecCpMap()
                                         )
                } ,
                "timeline" to
                {
                    MobclickAgent.onEvent(
                        baseActivity ,
                        "special_subject_share_friends_circle" ,
                        getSpecCpMap()
                                         )
                } ,
                "link" to
                {
                    MobclickAgent.onEvent(
                        baseActivity ,
                        "special_subject_share_link_copy" ,
                        getSpecCpMap()
                                         )
                }
                     )
        )
    }

    override fun onDestroy() {
        // The dialog helper is torn down before the base fragment's own destruction.
        shareDialogUtil.destory()
        super.onDestroy()
    }

    override fun getCpPageName(): String {
        return "special_subject"
    }
}
