/*
 * Hosts a WebView that loads the page named by the "URL" argument and sends the ACCESS_TOKEN
 * preference both as an X-Access-Token request header and as a cookie. initView sets up the
 * WebView, fills the header map, attaches the clients and exposes this fragment to page scripts as
 * "dyzx"; initData then syncs the cookie and loads the URL. MyWebViewClient uses isError and
 * isSuccess so that the WebView is shown only after a main-frame load finishes without error.
 * MyChromeClient copies each page title into the toolbar. Subclasses can override mUrl and
 * showRightShare, which is called with every finished URL.
 */
package com.cyvoza.app.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.statusbar.UltimateBarUtils
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.utils.LogUtil
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.SkipUtil
import kotlinx.android.synthetic.main.activity_web.*

import java.util.regex.Pattern

/**
 *      page: webFragment
 */

open class WebFragment : BaseFragment() {

    companion object {
        fun newInstance(args: Bundle? = null) = WebFragment().apply {
            setArguments(args ?: Bundle())
        }
    }

    /**
     * Holds only X-Access-Token; initToken must fill it before initData passes it to loadUrl, or
     * the first request goes out without the header.
     */
    private val headers by lazy { mutableMapOf<String, String>() }

    var isError = false
    var isSuccess = false
    /**
     * Set from the "URL" argument in initData and read by skipDetail to build its FROM label.
     */
    open var mUrl = ""

    override fun getLayoutRes(): Int {
        return R.layout.activity_web
    }

    @SuppressLint("JavascriptInterface")
    override fun initView() {
        top_view.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, UltimateBarUtils.getStatusBarHeight(getBaseActivity()))
        initWebSettings()
        initToken()
        wv.webViewClient = MyWebViewClient()
        wv.webChromeClient = MyChromeClient()
        wv.addJavascriptInterface(this, "dyzx")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is turned on only for builds flagged debuggable,
            // and only on API 19 and up.
            WebView.setWebContentsDebuggingEnabled((getBaseActivity().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        }
    }

    override fun initListener() {
        toolbar.setOnBackClickListener {
            // The toolbar back button steps through WebView history first, while the system back
            // in onBackPressedSupport always pops.
            if (wv.canGoBack()) wv.goBack()
            else pop()
        }
    }

    private fun initToken() {
        val token = PreferenceUtils.getString(getBaseActivity(), "ACCESS_TOKEN")
        headers["X-Access-Token"] = token
    }

    private fun initWebSettings() {
        val webSetting = wv.settings
        // Each load goes to the network rather than to the HTTP cache.
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        webSetting.javaScriptEnabled = true // 必须设置支持JS
        webSetting.defaultTextEncodingName = "UTF-8"// 设置网页编码

        // Appended to the WebView's default agent, so every request from this view ends with "
        // #android".
        webSetting.userAgentString = webSetting.userAgentString + " #android"

        LogUtil.e("userAgent = " + webSetting.userAgentString)

    }

    open fun showRightShare(url: String?) {}

    override fun initData() {
        val bundle = arguments
        bundle?.let {
            mUrl = it.getString("URL")
            LogUtil.e("url = $mUrl")
            // The cookie is written before loadUrl so that the first request already carries it.
            syncCookie(mUrl)
            wv.loadUrl(mUrl, headers)
        }
    }

    private fun syncCookie(url: String): Boolean {
        // Below API 21, CookieSyncManager must exist before CookieManager is used; from 21 on,
        // flush writes the cookie to storage instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//老版本需要创建一个cookie管理器
            CookieSyncManager.createInstance(getBaseActivity())
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)//设置支持cookie
        cookieManager.setCookie(url, "X-Access-Token=" + PreferenceUtils.getString(getBaseActivity(), "ACCESS_TOKEN"))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) cookieManager.flush()
        val newCookie = cookieManager.getCookie(url)
        LogUtil.e("newCookie = $newCookie")
        // True when any cookie reads back for the URL, not necessarily the token cookie.
        return TextUtils.isEmpty(newCookie).not()
    }


    inner class MyDownloadListener : DownloadListener {
        override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
            // Passes the download URL as ACTION_VIEW to whichever activity handles it.
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }

    @JavascriptInterface
    fun skipDetail(commodityId: Int) {
        val args = Bundle()
        args.putInt("ID", commodityId)
        // The label is "专题" followed by the first run of digits in mUrl, for example "专题58" for a
        // URL containing "topic/58", or just "专题" when mUrl has no digits.
        args.putString("FROM", "专题" + getNumbers(mUrl))
        getBaseActivity().start(GoodDetailFragment.newInstance(args))
    }

    @JavascriptInterface
    fun refreshCar() {
        showToast("刷新购物车数量")
    }

    @JavascriptInterface
    fun skipOther(code: String, url: String) {
        // code must be a decimal integer string, otherwise parseInt throws NumberFormatException.
        SkipUtil.skip(getBaseActivity(), Integer.parseInt(code), url)
    }

    inner class MyWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // Finish callbacks can arrive after the fragment is destroyed; returning early keeps
            // wv from being touched.
            if (isDestroy())return
            LogUtil.e("cookie = ${CookieManager.getInstance().getCookie(url)}")
            super.onPageFinished(view, url)
            // For example, a main-frame error first sets isError, so this finish leaves wv hidden
            // and isSuccess false; isError is then reset so the next load can show the page.
            if (!isError) {
                isSuccess = true
                wv.visibility = View.VISIBLE
            }
            isError = false

            showRightShare(url)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Any SSL certificate error cancels loading of that resource.
            handler?.cancel()
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // Failures of subresources are ignored, and only a main-frame error hides the page; a
            // null request passes as a main-frame error.
            if (isDestroy() || request?.isForMainFrame == false)return
            super.onReceivedError(view, request, error)
            isError = true
            isSuccess = false
            wv.visibility = View.GONE
        }
    }

    inner class MyChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            title?.let {
                // The title is dropped once the fragment is destroyed, so the toolbar is not
                // touched.
                if (isDestroy())return
                LogUtil.e("webTitle = $it")
                toolbar.setTitle(it)
            }
        }
    }

    override fun onBackPressedSupport(): Boolean {
        pop()
        return true
    }

    protected fun getNumbers(content: String): String {
        val pattern = Pattern.compile("\\d+")
        val matcher = pattern.matcher(content)
        // Returns the first run of digits, for example "12" from "a12b345", or "" when content has
        // none.
        if (matcher.find()) return matcher.group(0)
        return ""
    }

    private var firstPressedTime: Long = 0
}
