/*
 * Hosts a WebView that loads the URL passed in the "URL" extra, sending the stored access token
 * both as an X-Access-Token request header and as a cookie on that URL. initToken must fill the
 * headers map before initData calls loadUrl. The activity is exposed to page JavaScript as "dyzx",
 * and its annotated methods open native screens in response to page requests. The WebView client
 * hides the view on a main-frame error and shows it after a clean finish. The chrome client copies
 * the page title into the toolbar.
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
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.utils.LogUtil
import com.cyvoza.app.utils.PreferenceUtils
import kotlinx.android.synthetic.main.activity_web.*
import org.jetbrains.anko.startActivity

class WebActivity : BaseActivity() {
    /**
     * Set only by main-frame errors and cleared at the end of every onPageFinished, so a failure
     * affects only the load it happened in.
     */
    private var isError = false //标识网页是否加载出错
    private var isSuccess = false//标识网页是否加载成功
    private var mUrl: String = ""
    /**
     * Filled by initToken and passed with the initial loadUrl call.
     */
    private val headers by lazy {
        mutableMapOf<String, String>()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_web
    }

    @SuppressLint("JavascriptInterface")
    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        initWebSettings()
        initToken()
        wv.webViewClient = MyWebViewClient()
        wv.webChromeClient = MyChromeClient()
        // Page scripts reach the @JavascriptInterface methods below through the name "dyzx".
        wv.addJavascriptInterface(this, "dyzx")
    }

    override fun initListener() {
        // Toolbar back walks the WebView history first and finishes only when there is none, while
        // the system back button finishes at once.
        toolbar.setOnBackClickListener {
            if (wv.canGoBack()) {
                wv.goBack()
            } else {
                finish()
            }
        }
    }

    /**
     * 初始化token
     */
    private fun initToken() {
        val token = PreferenceUtils.getString(this, "ACCESS_TOKEN")
        headers["X-Access-Token"] = token
    }

    /**
     * 初始化WebSettings
     */
    private fun initWebSettings() {
        val ws = wv.settings
        //设置缓存模式
        ws.cacheMode = WebSettings.LOAD_NO_CACHE
        //// 开启javascript设置
        ws.javaScriptEnabled = true
        //设置字符编码
        ws.defaultTextEncodingName = "UTF-8"
        //在userAgent后追加android标识
        ws.userAgentString = ws.userAgentString + " #android"

        LogUtil.e("userAgent = ${ws.userAgentString}")
    }

    override fun initData() {
        // Callers must supply the "URL" extra because mUrl is a non-null String.
        mUrl = intent.getStringExtra("URL")
        LogUtil.e("url = $mUrl")
        // Runs before loadUrl so the first request already carries the token cookie.
        syncCookie(mUrl)
        wv.loadUrl(mUrl, headers)
    }

    /**
     * 同步cookie
     * @return 是否同步cookie成功 true为成功
     */
    private fun syncCookie(url: String): Boolean {
        // Below API 21 a CookieSyncManager instance must exist before CookieManager is used. From
        // API 21 on, flush writes the cookie to storage.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(this)
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(url, "X-Access-Token=${PreferenceUtils.getString(this, "ACCESS_TOKEN")}")
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush()
        }
        val newCookie: String? = cookieManager.getCookie(url)
        LogUtil.e("newCookie set = ${!TextUtils.isEmpty(newCookie)}")
        // True when any cookie is stored for the URL, not only the token cookie.
        return !TextUtils.isEmpty(newCookie)
    }

    @JavascriptInterface
    fun skipDetail(commodityId: Int) {
        // The page's commodity id is passed to the detail screen as the "ID" extra.
        startActivity<GoodDetailActivity>("ID" to commodityId)
    }

    @JavascriptInterface
    fun refreshCar() {
        showToast("刷新购物车数量")
    }

    @JavascriptInterface
    fun skipOther(code: String, url: String) {
        // Codes "1", "2", "3", "4" and "6" open MainActivity at tabs 0, 4, 2, 3 and 1, and all of
        // them except "1" also close this page. Codes "5" and "9" open a screen and leave this
        // page open. Any other code does nothing, and url is read only by "7".
        when (code) {
            "1" -> {
                //首页
                startActivity<MainActivity>("INDEX" to 0)
            }
            "2" -> {
                //个人中心
                startActivity<MainActivity>("INDEX" to 4)
                finish()
            }
            "3" -> {
                //购物车
                startActivity<MainActivity>("INDEX" to 2)
                finish()
            }
            "4" -> {
                //订单
                startActivity<MainActivity>("INDEX" to 3)
                finish()
            }
            "5" -> {
                //搜索列表页面

                startActivity<GoodListActivity>()
            }
            "6" -> {
                //主会场
                startActivity<MainActivity>("INDEX" to 1)
                finish()
            }
            "7" -> {
                //当前界面，刷新
                // The new screen sends the token, so only the page's own site or the shop's server
                // may be opened.
                val target = Uri.parse(url)
                // A target with the same host and scheme as the current page or HttpApis.INDEX is
                // accepted. The same host reached over http when the trusted URL uses https fails
                // the scheme check and is ignored.
                val trusted = listOf(Uri.parse(mUrl), Uri.parse(HttpApis.INDEX))
                // A URL without a host, such as a relative path, is rejected before the
                // comparison.
                if (target.host != null && trusted.any { target.host == it.host && target.scheme == it.scheme }) {
                    startActivity<WebActivity>("URL" to url)
                    finish()
                }
            }
            "9" -> {
                //登录
                startActivity<PhoneLoginActivity>()
            }
        }
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        /**
         * The WebView also calls this after a failed load. The isError check keeps the view hidden
         * then, and the reset prepares the next load.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            val cookie = CookieManager.getInstance().getCookie(url)
            LogUtil.e("cookie set = ${!TextUtils.isEmpty(cookie)}")
            super.onPageFinished(view, url)
            if (!isError) {
                isSuccess = true
                wv.visibility = View.VISIBLE
            }
            isError = false
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Errors in images, scripts or frames are ignored, so only a failed page hides the
            // WebView.
            if (request?.isForMainFrame != true) {
                return
            }
            isError = true
            isSuccess = false
            wv.visibility = View.GONE
        }
    }

    inner class MyChromeClient: WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The toolbar follows each new page title, replacing any earlier one.
            if (title != null) {
                LogUtil.e("webTitle = $title")
                toolbar.setTitle(title)
            }
        }
    }

    inner class MyDownloadListener: DownloadListener {
        override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }

    private var firstPressedTime: Long = 0
    override fun onBackPressed() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }
}
