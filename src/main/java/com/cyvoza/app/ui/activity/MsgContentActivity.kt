/*
 * Shows the content of one message in a WebView. The content is fetched by id as an HTML string.
 * initView sets up the WebView and exposes this activity to page scripts as "dyzx". initData reads
 * the TITLE and ID extras, requests the content and loads the returned body. MyWebViewClient
 * shares isError and isSuccess with the activity, so the WebView is made visible only when a page
 * finishes without a main-frame error. Toolbar back steps through the WebView history first, while
 * the system back finishes the activity at once.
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

class MsgContentActivity : BaseActivity() {

    private var isSuccess = false
    /**
     * onReceivedError sets this flag and onPageFinished reads and resets it, so it carries a
     * failure over to the finish callback of the same load.
     */
    private var isError = false
    private val headers: MutableMap<String, String> by lazy { mutableMapOf<String, String>() }

    override fun getLayoutRes(): Int {
        return R.layout.activity_web
    }

    /**
     * This silences the lint warning raised by the addJavascriptInterface call below.
     */
    @SuppressLint("JavascriptInterface")
    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        initWebSettings()
        initToken()
        wv.webViewClient = MyWebViewClient()
        wv.webChromeClient = MyChromeClient()
        // On API 17 and later, only the methods marked @JavascriptInterface can be called from
        // script, for example dyzx.skipDetail(5).
        wv.addJavascriptInterface(this, "dyzx") //将JavaObject的id「dyzx」的方法暴露给js使用
    }

    override fun initListener() {
        toolbar.setOnBackClickListener {
            // The toolbar goes back in the page history first and finishes the activity only when
            // there is no history left.
            if (wv.canGoBack()) {
                wv.goBack()
            } else {
                finish()
            }
        }
    }

    private fun initToken() {
        val token = PreferenceUtils.getString(this, "ACCESS_TOKEN")
        // Stored in headers but the content is loaded with loadDataWithBaseURL, which sends no
        // request headers.
        headers["X-Access-Token"] = token
    }

    private fun initWebSettings() {
        val settings = wv.settings
        // Every load goes to the network and never uses the cache.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "UTF-8"
        //set customer userAgent
        val realUserAgent = settings.userAgentString
        // The platform agent is kept and " #android" is added to the end, giving for example
        // "Mozilla/5.0 ... #android".
        val customUserAgent = "$realUserAgent #android"
        settings.userAgentString = customUserAgent
        LogUtil.e("userAgent = ${settings.userAgentString}")
    }

    override fun initData() {
        val title = intent.getStringExtra("TITLE")
        // A missing ID extra gives 0, and that value is still sent in the request.
        val id = intent.getIntExtra("ID", 0)
        toolbar.setTitle(title)
        showDelayDialog()
        HttpService.messageContent(id, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                hideDelayDialog()
                // A null response or body loads nothing, and the dialog is hidden either way.
                response?.body()?.let {
                    // The charset is given so Chinese text is decoded as UTF-8.
                    wv.loadDataWithBaseURL(null, it, "text/html;charset=utf-8", "utf-8", null)
                }
            }

            override fun onError(response: Response<String>?) {
                // On failure the dialog is hidden and the WebView keeps whatever it showed before.
                super.onError(response)
                hideDelayDialog()
            }
        })
    }

    // 同步cookie
    private fun syncCookie(url: String?): Boolean {
        // Below API 21, CookieSyncManager must be created before CookieManager is used. From API
        // 21 on, flush writes cookies to storage instead. The method returns true only when a
        // non-empty cookie exists for the url.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(this@MsgContentActivity)
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush()
        }
        val cookieStr = cookieManager.getCookie(url)
        return !TextUtils.isEmpty(cookieStr)
    }

    inner class MyWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            LogUtil.e("shouldOverrideUrlLoading")
            // The base class decides, so the WebView loads the link itself.
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            LogUtil.e("cookie present = ${!TextUtils.isEmpty(CookieManager.getInstance().getCookie(url))}")
            super.onPageFinished(view, url)
            // A load with no recorded error marks success and reveals the WebView.
            if (!isError) {
                isSuccess = true
                wv.visibility = View.VISIBLE
            }

            // The flag is reset so the next load starts without a failure carried over.
            isError = false
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // A failed image or script leaves the page shown; only a failed page hides it.
            if (request?.isForMainFrame == false) return
            super.onReceivedError(view, request, error)
            // The failure is recorded for a following onPageFinished, which then keeps the view
            // hidden.
            isError = true
            isSuccess = false
            wv.visibility = View.GONE
        }
    }

    inner class MyChromeClient : WebChromeClient() {

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            title?.let {
                LogUtil.e("webTitle = $it")
            }
        }
    }

    inner class MyDownloadListener : DownloadListener {

        override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
            // The download URL is handed to whatever app handles ACTION_VIEW for that uri.
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }

    private var firstPressedTime: Long = 0

    @JavascriptInterface //跳转到具体商品的详情页
    fun skipDetail(commodityId: Int) {
        // The commodity id is passed under the key "ID" to GoodDetailActivity.
        startActivity<GoodDetailActivity>("ID" to commodityId)
    }

    @JavascriptInterface // 刷新购物车的商品数量
    fun refreshCar() {
        showToast("刷新购物车数量")
    }

    @JavascriptInterface
    fun skipOther(code: String, url: String) {
        // Codes "1" to "7" each show only a toast, and any other code does nothing.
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

    override fun onBackPressed() {
        // Unlike toolbar back, this ignores the WebView history and closes the screen at once.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

}
