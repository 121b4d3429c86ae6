/*
 * Shows the home screen as a WebView that loads HttpApis.INDEX and sends the stored access token
 * both as an X-Access-Token request header and as a cookie. initView sets up the status bar and
 * the WebView (settings, header map, clients and the "dyzx" script bridge), then initData does the
 * first load; after that, onResume reloads whichever page last finished loading. Page script calls
 * back through the @JavascriptInterface methods to open detail, list, login or web screens, or to
 * switch tabs and refresh the cart count in the hosting MainActivity. The search, message and
 * share buttons act on their own, with sharing built from the index URL plus the user id.
 */
package com.cyvoza.app.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.ui.activity.GoodDetailActivity
import com.cyvoza.app.ui.activity.GoodListActivity
import com.cyvoza.app.ui.activity.LoginOptionActivity
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.activity.MessageCenterActivity
import com.cyvoza.app.ui.activity.SearchActivity
import com.cyvoza.app.ui.activity.WebActivity
import com.cyvoza.app.ui.widget.BottomDialog
import com.cyvoza.app.utils.LogUtil
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.ShareUtil
import com.cyvoza.app.utils.ThreadUtils
import com.gyf.barlibrary.ImmersionBar

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : BaseFragment() {

    private val mImmersionBar by lazy {
        ImmersionBar.with(this)
    }
    /**
     * Only the first loadUrl in initData sends this map; the reload in onResume passes no headers,
     * so later loads carry the token only through the cookie.
     */
    private val headers by lazy { mutableMapOf<String, String>() }
    /**
     * On first use this casts the host to MainActivity and caches its mainFragment, so the
     * fragment must be attached to a MainActivity before any bridge call that uses it.
     */
    private val mainActivity by lazy { (activity as MainActivity).mainFragment }
    /**
     * Set to INDEX in initData, then replaced by each finished page's URL in onPageFinished, so a
     * resume reloads the page the user was last on, not always the index.
     */
    private var mUrl = ""
    /**
     * Cleared after initData's first load, so onResume skips its reload until that first load has
     * happened.
     */
    private var mIsFirstTime = true
    /**
     * Cookie value written by syncCookie; it is re-read from preferences in onResume before each
     * reload.
     */
    private var mToken = ""

    override fun initView() {
        //刷新状态栏
        refreshStatusBar()
        // This needs the fragment's view to exist already, because initWeb looks up the WebView
        // through view!!.
        initWeb()
    }

    @SuppressLint("JavascriptInterface")
    private fun initWeb() {
        val mWebView = view!!.findViewById<WebView>(R.id.webView)
        // 设置WebSetting规则
        initWebSettings()
        // 设置请求头中的Token
        initToken()
        // 设置WebViewClient&WebChromeClient
        mWebView.webViewClient = MyWebViewClient()
        mWebView.webChromeClient = MyChromeClient()
        //插入JS交互对象
        mWebView.addJavascriptInterface(this, "dyzx")
    }

    override fun initData() {
        mUrl = HttpApis.INDEX
        // The cookie is stored before loadUrl so that the first request carries it along with the
        // header.
        syncCookie(mUrl)
        view!!.findViewById<WebView>(R.id.webView).loadUrl(mUrl, headers)
        mIsFirstTime = false
        val keyword = PreferenceUtils.getString(activity, "SEARCH_KEYWORD")
        view!!.findViewById<TextView>(R.id.tv_search).text = "大家都在搜：$keyword"

    }

    /**
     * 设置WebView规则
     */
    private fun initWebSettings() {
        val mWebView = view!!.findViewById<WebView>(R.id.webView)
        val settings = mWebView.settings
        // Every load goes to the network, so each reload in onResume fetches the page fresh.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // 设置支持JS
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "UTF-8"
        // Appends a marker to the platform's default user agent instead of replacing it.
        settings.userAgentString = settings.userAgentString + " #android"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP subresources; the setting only exists from
            // Lollipop on, so it is guarded.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        LogUtil.e("userAgent = ${settings.userAgentString}")
    }

    private fun initToken() {
        val token = PreferenceUtils.getString(activity, "ACCESS_TOKEN")
        // The token is read once, when the WebView is set up; later changes to the stored token do
        // not reach this header map.
        headers["X-Access-Token"] = token
    }

    /**
     * Uses top_view as the status bar placeholder and asks for dark status bar text, with 0.2f as
     * the alpha the library applies when dark text is unavailable.
     */
    fun refreshStatusBar() {
        //刷新状态栏
        mImmersionBar.statusBarDarkFont(
                true,
                0.2f
        ).statusBarView(view!!.findViewById<View>(R.id.top_view)).init()
    }

    override fun initListener() {
        view!!.findViewById<TextView>(R.id.tv_search).onClick {
            startActivity<SearchActivity>()
        }
        view!!.findViewById<View>(R.id.fl_message).onClick {
            // Opens the message centre only when the stored HAS_LOGIN flag is true, and sends the
            // user to login otherwise.
            if (PreferenceUtils.getBoolean(activity, "HAS_LOGIN")) {
                startActivity<MessageCenterActivity>()
            } else {
                startActivity<LoginOptionActivity>()
            }
        }
        view!!.findViewById<View>(R.id.fl_share).onClick {
            showShareDialog()
        }
    }

    private fun showShareDialog() {
        val shareDialog = BottomDialog(activity, R.layout.dialog_share)
        shareDialog.show()
        // The shared dialog layout includes a save-picture option, which is hidden here.
        shareDialog.findViewById<LinearLayout>(R.id.ll_save_pic).visibility = View.GONE
        // This local mUrl shadows the field, so the shared link is always the index URL and not
        // the current page; for user id 42 it is INDEX + "?inviteId=42".
        val mUrl = HttpApis.INDEX + "?inviteId=" + PreferenceUtils.getInt(activity, "USER_ID")
        shareDialog.findViewById<LinearLayout>(R.id.ll_friend).onClick {
            shareDialog.dismiss()
            ShareUtil.shareFriend(mUrl, "代言甄选", "链接全球美好生活，小胖蜂欢迎您开启甄选之旅")
        }
        shareDialog.findViewById<LinearLayout>(R.id.ll_zone).onClick {
            shareDialog.dismiss()
            ShareUtil.shareTimeline(mUrl, "代言甄选", "链接全球美好生活，小胖蜂欢迎您开启甄选之旅")
        }
        shareDialog.findViewById<LinearLayout>(R.id.ll_link).onClick {
            shareDialog.dismiss()
            val clip = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clip.text = mUrl
            showToast("链接复制成功")
        }
        shareDialog.findViewById<TextView>(R.id.tv_cancel).onClick {
            shareDialog.dismiss()
        }

    }

    @JavascriptInterface
    fun skipDetail(commodityId: Int) {
        // The detail screen receives the commodity id under the extra key "ID".
        startActivity<GoodDetailActivity>("ID" to commodityId)
    }

    @JavascriptInterface
    fun refreshCar() {
        // Bridge calls arrive on a WebView background thread, so the UI update is posted to the
        // main thread.
        ThreadUtils.runOnMainThread(Runnable {
            mainActivity.refreshCarNum()
        })
    }

    /**
     * Called from the page's script on a WebView background thread, not the main thread. Codes 1
     * to 4 and 6 post the tab change to the main thread. Codes 5, 7 and 9 act directly from the
     * calling thread. Any other code is ignored, and url is read only for code 7.
     */
    @JavascriptInterface
    fun skipOther(code: String, url: String) {
        // Tab indexes by code: "1"→0, "6"→1, "3"→2, "4"→3, "2"→4.
        when (code) {
            "1" -> {
                ThreadUtils.runOnMainThread(Runnable {
                    mainActivity.changeIndex(0)
                })

            }
            "2" -> {
                ThreadUtils.runOnMainThread(Runnable {
                    mainActivity.changeIndex(4)
                })
            }
            "3" -> {
                ThreadUtils.runOnMainThread(Runnable {
                    mainActivity.changeIndex(2)
                })
            }
            "4" -> {
                ThreadUtils.runOnMainThread(Runnable {
                    mainActivity.changeIndex(3)
                })
            }
            "5" ->//商品列表
                startActivity<GoodListActivity>()
            "6" ->
                ThreadUtils.runOnMainThread(Runnable {
                    mainActivity.changeIndex(1)
                })
            "7" ->
                startActivity<WebActivity>("URL" to url)
            "9" ->//登录
                startActivity<LoginOptionActivity>()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!mIsFirstTime) {
            mToken = PreferenceUtils.getString(activity, "ACCESS_TOKEN")
            // The token cookie is written only when the current page is on the same host as INDEX;
            // a page on another host is reloaded without it.
            if (Uri.parse(mUrl).host == Uri.parse(HttpApis.INDEX).host) {
                syncCookie(mUrl)
            }
            // Unlike the first load, no header map is passed here.
            view!!.findViewById<WebView>(R.id.webView).loadUrl(mUrl)
        }
    }

    /**
     * Returns whether any cookie exists for url afterwards, but the callers shown ignore the
     * result. Before Lollipop, CookieSyncManager must be created before CookieManager is used;
     * from Lollipop on, flush writes the cookie to storage at once.
     */
    private fun syncCookie(url: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(activity)
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(url, "X-Access-Token=$mToken")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush()
        }
        val cookie = cookieManager.getCookie(url)
        return !TextUtils.isEmpty(cookie)
    }

    inner class MyWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
        ): Boolean {
            // Returning the default lets the WebView follow links itself, so navigation stays in
            // this view and each finished page updates mUrl.
            return super.shouldOverrideUrlLoading(view, request)
        }


        override fun onPageFinished(view: WebView?, url: String) {
            // Records the URL of the page that finished loading, which onResume reloads and checks
            // against the INDEX host.
            mUrl = url
            super.onPageFinished(view, url)
        }


        override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
        }

        override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
        ) {
            // 证书无效时取消加载
            super.onReceivedSslError(view, handler, error)
        }
    }

    /**
     * WebChromeClient主要辅助WebView处理Javascript的对话框、网站图标、网站标题以及网页加载进度等
     */
    inner class MyChromeClient : WebChromeClient() {
        //获取Web页中的标题
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if (title != null) {
                // The title is only logged and never shown in the UI.
                LogUtil.e("webTitle = $title")
            }

        }
    }

    override fun getLayoutRes(): Int {
        // This layout must contain the webView, tv_search, top_view, fl_message and fl_share ids,
        // since they are looked up through view!!.
        return R.layout.fragment_home
    }

}
