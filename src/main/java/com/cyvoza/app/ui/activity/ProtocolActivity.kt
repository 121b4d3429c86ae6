/*
 * Fetches a protocol document over HTTP and shows it in a WebView. initView sets up the WebView,
 * stores the access token in a header map, attaches the page and chrome clients, and exposes this
 * activity to page scripts as "dyzx". initData reads the PROTOCOL extra, uses it as the toolbar
 * title, requests the HTML and loads it as a string. MyWebViewClient tracks success and failure of
 * each main-frame load in two flags and shows or hides the WebView to match.
 */
package com.cyvoza.app.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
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
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.utils.LogUtil
import com.cyvoza.app.utils.PreferenceUtils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.drabetor.bimuyu.modle.net.HttpService

import kotlinx.android.synthetic.main.activity_web.*
import org.jetbrains.anko.startActivity

class ProtocolActivity : BaseActivity() {

    private var mProtocol = ""
    private var firstPressedTime: Long = 0
    /**
     * Written by MyWebViewClient; isError only lives until the next onPageFinished.
     */
    private var isSuccess: Boolean = false
    private var isError: Boolean = false
    /**
     * Created on first use; initView fills it with the X-Access-Token entry.
     */
    private val headers by lazy { mutableMapOf<String, String>() }

    @SuppressLint("JavascriptInterface")
    override fun initView() {

        mImmersionBar.statusBarView(top_view).init()

        //init view
        initWebSettings()
        initToken()
        wv.webViewClient = MyWebViewClient()
        wv.webChromeClient = MyChromeClient()
        // Page scripts can call the @JavascriptInterface methods below through the name "dyzx".
        wv.addJavascriptInterface(this, "dyzx")
    }

    override fun initListener() {
        // The toolbar's back button steps through WebView history first, while the system back key
        // closes the screen at once.
        toolbar.setOnBackClickListener {
            if (wv.canGoBack()) {
                wv.goBack()
            } else {
                finish()
            }
        }
    }

    private fun initToken() {
        val token = PreferenceUtils.getString(this, "ACCESS_TOKEN")
        headers.put("X-Access-Token", token)
    }

    private fun initWebSettings() {
        val settings = wv.settings

        // Every load goes to the network instead of reusing cached responses.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.javaScriptEnabled = true

        settings.defaultTextEncodingName = "UTF-8"

        //设置webView的userAgent
        val userAgent = settings.userAgentString
        // Page scripts can look for the " #android" suffix, e.g. "...Mobile Safari/537.36
        // #android".
        val newUserAgent = userAgent + " #android"
        settings.userAgentString = newUserAgent
        LogUtil.e("userAgent = " + settings.userAgentString)
    }

    override fun initData() {

        mProtocol = intent.getStringExtra("PROTOCOL")

        toolbar.setTitle(mProtocol)

        showDelayDialog()
        HttpService.getProtocol( mProtocol,object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                hideDelayDialog()
                response?.let {
                    val s = response?.body()
                    s?.let {
                        // The response body is loaded as HTML text with a null base URL, so no
                        // page URL is fetched.
                        wv?.loadDataWithBaseURL(null, s, "text/html", "utf-8", null)
                    }
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                // On failure the dialog closes and the WebView stays empty.
                hideDelayDialog()
            }
        })
    }

    /**
     * Returns true when the cookie store holds a cookie for url. Below API 21 it creates
     * CookieSyncManager first; from 21 it flushes cookies to storage.
     */
    private fun syncCookie(url: String): Boolean {
        if (Build.VERSION.SDK_INT < 21) CookieSyncManager.createInstance(this)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= 21) cookieManager.flush()
        val cookie = cookieManager.getCookie(url)
        return !TextUtils.isEmpty(cookie)
    }

    /**
     * Methods called from JavaScript run on a WebView worker thread, not the main thread.
     */
    @JavascriptInterface
    fun skipDetail(commodityId: Int) {
        startActivity<GoodDetailActivity>("ID" to commodityId)
    }

    @JavascriptInterface
    fun refreshCar() {
        showToast("刷新购物车数量")
    }

    @JavascriptInterface
    fun skipOther(code: String, url: String) {
        // Each known code from "1" to "7" shows a toast, and any other code does nothing.
        when (code) {
            //店铺首页
            "1" -> showToast("店铺首页")
            //我的页面
            "2" -> showToast("我的页面")
            //发现页面
            "3" -> showToast("发现页面")
            //购物车
            "4" -> showToast("购物车")
            //全部商品
            "5" -> showToast("全部商品")
            //分类
            "6" -> showToast("分类")
            "7" -> showToast("外链接")
        }
    }

    /**
     * Closes the screen even when the WebView has pages to go back to.
     */
    override fun onBackPressed() = finish()

    override fun getLayoutRes(): Int = R.layout.activity_web

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    inner class MyWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            LogUtil.e("shouldOverrideUrlLoading")
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            LogUtil.e("cookie present = " + !TextUtils.isEmpty(CookieManager.getInstance().getCookie(url)))
            super.onPageFinished(view, url)
            // Example: a main-frame error sets isError and hides the view. The onPageFinished that
            // follows leaves it hidden, then clears the flag so the next load can show it again.
            if (!isError) {
                isSuccess = true
                wv.visibility = View.VISIBLE
            }
            isError = false
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // A failed image or script leaves the page shown; only a failed page hides it.
            if (request?.isForMainFrame == false) return
            super.onReceivedError(view, request, error)
            isError = true
            isSuccess = false
            wv.visibility = View.GONE
        }
    }

    inner class MyChromeClient : WebChromeClient() {

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // Logs the page title only when one is reported.
            title?.let {
                LogUtil.e("webTitle = " + title)
            }
        }
    }

    inner class MyDownloadListener : DownloadListener {

        /**
         * Hands the download URL to any app that handles ACTION_VIEW. If no app can handle it,
         * startActivity throws ActivityNotFoundException.
         */
        override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {

            val uri: Uri = Uri.parse(url)
            val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }
}
