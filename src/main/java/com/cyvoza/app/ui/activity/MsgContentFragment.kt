package com.cyvoza.app.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.utils.LogUtil
import com.cyvoza.app.utils.PreferenceUtils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.drabetor.bimuyu.modle.net.HttpService

/**
 * The deprecation suppression covers the CookieSyncManager call in syncCookie, which is only made
 * below API 21.
 */
@Suppress("DEPRECATION")
class MsgContentFragment : BaseFragment() {

    /**
     * initToken puts the stored access token into this map under the X-Access-Token key.
     */
    private val headers by lazy { mutableMapOf<String, String>() }
    private var firstPressedTime: Long = 0
    /**
     * isSuccess and isError track the current main-frame load: onReceivedError sets isError, and
     * onPageFinished reads it and then clears it, so each new load starts without an error.
     */
    private var isSuccess = false
    private var isError = false
    override fun getLayoutRes(): Int = R.layout.activity_web

    @SuppressLint("JavascriptInterface")
    override fun initView() {
        initWebSettings()
        initToken()
        requireView().findViewById<WebView>(R.id.wv).webViewClient = MyWebViewClient()
        requireView().findViewById<WebView>(R.id.wv).webChromeClient = MyChromeClient()
        // The fragment is exposed to page scripts under the name dyzx, and only the members marked
        // @JavascriptInterface can be called from them.
        requireView().findViewById<WebView>(R.id.wv).addJavascriptInterface(this, "dyzx")
    }

    override fun initListener() {
        requireView().findViewById<MyToolBar>(R.id.toolbar).setOnBackClickListener {
            when {
                // The toolbar back button steps back through the WebView history first, and pops
                // the fragment only when there is no earlier page.
                requireView().findViewById<WebView>(R.id.wv).canGoBack() -> requireView().findViewById<WebView>(R.id.wv).goBack()
                else -> pop()
            }
        }
    }

    private fun initToken() {
        // The token header is collected here but is not passed to loadDataWithBaseURL, which takes no
        // headers.
        val accessToken = PreferenceUtils.getString(baseActivity, "ACCESS_TOKEN")
        headers.put("X-Access-Token", accessToken)
    }

    private fun initWebSettings() {
        val webView = requireView().findViewById<WebView>(R.id.wv)
        val settings = webView.settings
        settings.cacheMode = WebSettings.LOAD_NO_CACHE // 缓存
        /**开启javaScript支持： */
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "UTF-8" //设置字符编码
        // The " #android" suffix is appended to the default user agent string, so the served page
        // receives both.
        settings.userAgentString += " #android"// 添加客户端标志
        LogUtil.e("userAgent = ${settings.userAgentString}")
    }

    override fun initData() {
        val bundle = arguments
        // If arguments is null nothing is requested, but newInstance always supplies a Bundle.
        bundle?.run {
            val title = getString("TITLE")
            // A missing ID falls back to 0, which is still sent to messageContent.
            val id = getInt("ID",0)
            requireView().findViewById<MyToolBar>(R.id.toolbar).setTitle(title)
            showDelayDialog()
            HttpService.messageContent(id,object : StringCallback(){
                override fun onSuccess(response: Response<String>?) {
                    dismissDelayDialog()
                    // The dialog is dismissed before this check so it closes even after the
                    // fragment is destroyed, and the check keeps requireView from throwing once
                    // the view is gone.
                    if (isDestroy) return
                    response?.run {
                        body()?.run {
                          // loadDataWithBaseURL gets the response body as HTML with no base URL, so relative
                          // links and resources in it have no origin to resolve against.
                          requireView().findViewById<WebView>(R.id.wv).loadDataWithBaseURL(null, this, "text/html", "utf-8", null)
                        }
                    }
                }

                override fun onError(response: Response<String>?) {
                    // On failure only the dialog is closed, and the WebView keeps whatever it
                    // showed before.
                    super.onError(response)
                    dismissDelayDialog()
                }
            })
        }

    }
    /**
     * 同步一下cookie
     */
    private fun syncCookie(url: String?): Boolean {
        // Returns true only when CookieManager holds a non-empty cookie string for url. Below API
        // 21 a CookieSyncManager is created first, and on 21 and above flush writes pending
        // cookies to storage before the lookup.
        var mf = false
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(baseActivity)
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush()
        }
        val cookies = cookieManager.getCookie(url)
        if (!TextUtils.isEmpty(cookies)) {
            mf = true
        }
        return mf
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            LogUtil.e("shouldOverrideUrlLoading")
            // The default result, false, lets the WebView load the link itself.
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            if (isDestroy)return
            // Only report whether a cookie exists, never its value
            val cookie = CookieManager.getInstance().getCookie(url)
            LogUtil.e("cookie = ${if (TextUtils.isEmpty(cookie)) "none" else "<present>"}")
            super.onPageFinished(view, url)
            // Example of a failed main-frame load: onReceivedError sets isError to true and hides
            // the WebView, then onPageFinished sees the flag, leaves the view hidden and resets
            // isError to false.
            if (!isError) {
                isSuccess = true
                requireView().findViewById<WebView>(R.id.wv).visibility = View.VISIBLE
            }
            isError = false
        }

        override fun onReceivedError(
            view: WebView?, request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            // Errors for sub-resources such as images return early, so only main-frame failures
            // hide the page. With a null request the comparison is false, and the error is handled
            // as a main-frame one.
            if (isDestroy || request?.isForMainFrame == false)return
            super.onReceivedError(view, request, error)
            isError = true
            isSuccess = false
            requireView().findViewById<WebView>(R.id.wv).visibility = View.GONE
        }
    }

    inner class MyChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if (title != null) {
                LogUtil.e("webTitle = $title")
            }
        }
    }

    inner class MyDownloadListener : DownloadListener {
        override fun onDownloadStart(
            url: String?, userAgent: String?,
            contentDisposition: String?, mimetype: String?,
            contentLength: Long
        ) {
            val uri = Uri.parse(url)
            // The download URL is handed to whatever app handles ACTION_VIEW for that URI, rather
            // than being downloaded here.
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }

    }

    @JavascriptInterface
    fun skipDetail(commodityId: Int) {
        val bundle = Bundle()
        bundle.putInt("ID",commodityId)
        start(GoodDetailFragment.newInstance(bundle))
    }

    @JavascriptInterface
    fun refreshCar() {
        // This only shows a toast.
        showToast("刷新购物车数量")
    }

    @JavascriptInterface
    fun skipOther(code: String, url: String) {
        // Codes "1" to "7" each show a fixed toast, and any other code does nothing.
        when (code) {
            "1" -> showToast("店铺首页")
            "2" -> showToast("我的页面")
            "3" -> showToast("发现页面")
            "4" -> showToast("购物车")
            "5" -> showToast("全部商品")
            "6" -> showToast("分类")
            "7" -> showToast("外链接")
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // System back always pops the fragment, unlike the toolbar button, and returning true
        // marks the event as consumed.
        pop()
        return true
    }

    companion object {
        fun newInstance(args: Bundle? = null): MsgContentFragment {
            val fragment = MsgContentFragment()
            // A null args value is replaced with an empty Bundle, so initData still runs with a
            // null title and ID 0.
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }
}
