/*
 * Fetches a protocol document's HTML using the key passed in the arguments. It shows that key as
 * the toolbar title and renders the HTML in a WebView. initView sets up the WebView, its clients
 * and a JavaScript bridge before initData starts the request, and the response is loaded only
 * while the fragment is still alive. MyWebViewClient and the fragment share the isError and
 * isSuccess flags: a main-frame error hides the WebView, and the next onPageFinished resets the
 * flag instead of showing it. The toolbar back button walks WebView history first, while system
 * back pops at once.
 */
package com.cyvoza.app.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.DownloadListener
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
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.utils.LogUtil
import com.cyvoza.app.utils.PreferenceUtils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.drabetor.bimuyu.modle.net.HttpService
import kotlinx.android.synthetic.main.activity_web.*

class ProtocolFragment : BaseFragment() {
    //请求头封装
    private val headers by lazy { mutableMapOf<String, String>() }
    private var isSuccess = false
    private var isError = false
    private var mProtocol = ""


    companion object {
        fun newInstance(args: Bundle?): ProtocolFragment {
            val fragment = ProtocolFragment()
            // Null args become an empty Bundle, so arguments is never null and initData's block
            // still runs.
            fragment.arguments = args ?: Bundle()

            return fragment
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_web

    @SuppressLint("JavascriptInterface")
    override fun initView() {

        // Gives the top spacer the status bar's height so the toolbar sits below the status bar.
        top_view.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UltimateBarUtils.getStatusBarHeight(baseActivity))

        initWebSettings()

        initToken()

        wv.webViewClient = MyWebViewClient()
        wv.webChromeClient = MyChromeClient()

        // Exposes this fragment to page scripts under the name dyzx; on API 17 and later only
        // methods annotated with @JavascriptInterface can be called.
        wv.addJavascriptInterface(this, "dyzx")

    }

    override fun initListener() {
        // After following a link inside the document, back returns to the previous page; on the
        // first page it pops the fragment.
        toolbar.setOnBackClickListener {
            if (wv.canGoBack()) {
                wv.goBack()
            } else {
                this.pop()
            }
        }
    }

    override fun onBackPressedSupport(): Boolean {
        this.pop()
        return true
    }


    /**
     * 设置请求头
     */
    private fun initToken() {
        val token = PreferenceUtils.getString(baseActivity, "ACCESS_TOKEN")

        headers["X-Access-Token"] = token

    }

    // Below API 21 a CookieSyncManager must exist before CookieManager is used; from 21 onward,
    // flush writes cookies to storage. Returns true only when a non-empty cookie is stored for
    // url.
    private fun syncCookie(url: String): Boolean {

        if (Build.VERSION.SDK_INT < 21)
            CookieSyncManager.createInstance(baseActivity)

        val instance = CookieManager.getInstance()
        instance.setAcceptCookie(true)

        if (Build.VERSION.SDK_INT >= 21) {
            instance.flush()
        }

        return TextUtils.isEmpty(instance.getCookie(url)).not()
    }

    private fun initWebSettings() {
        val webSettings: WebSettings = wv.settings

        //缓存模式
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        //是否开启JavaScript
        webSettings.javaScriptEnabled = true

        //设置文字编码
        webSettings.defaultTextEncodingName = "UTF-8"

        //设置 userAgent
        webSettings.userAgentString = "${webSettings.userAgentString} #android"
        // The appended marker makes the user agent end in " #android"; it is logged here so it can
        // be checked.
        LogUtil.e("userAgent = ${webSettings.userAgentString}")
    }

    override fun initData() {
        val arguments = arguments
        arguments?.let {
            mProtocol = it.getString("PROTOCOL")
            toolbar.setTitle(mProtocol)
            showDelayDialog()
            HttpService.getProtocol(mProtocol, object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    dismissDelayDialog()
                    // The dialog is dismissed first, so a null body still clears it.
                    val html: String = response?.body() ?: return
                    // The callback can arrive after the fragment is gone, so wv is not touched
                    // then.
                    if (isDestroy())
                        return
                    // The HTML is loaded with no base URL, so relative links and resources in the
                    // protocol HTML do not resolve against a server.
                    wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
                }

                // On failure only the dialog is dismissed; the WebView keeps its previous content.
                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    dismissDelayDialog()
                }

            })
        }
    }


    inner class MyWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            LogUtil.e("shouldOverrideUrlLoading")
            // The default returns false, so the WebView loads the link itself.
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            if (isDestroy())
                return

            LogUtil.e("cookie = ${CookieManager.getInstance().getCookie(url)}")
            super.onPageFinished(view, url)

            // If onReceivedError has flagged this load, the WebView stays hidden; otherwise it is
            // shown. The flag is cleared either way so the next load starts fresh.
            if (isError.not()) {
                isSuccess = true
                this@ProtocolFragment.wv.visibility = View.VISIBLE
            }

            isError = false
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {

            // Subresource errors, such as a missing image, are ignored. A null request gives null
            // == false, which is false, so it is treated as a main-frame error.
            if (isDestroy() || request?.isForMainFrame == false)
                return

            super.onReceivedError(view, request, error)
            isError = true

            isSuccess = false

            this@ProtocolFragment.wv.visibility = View.GONE
        }

    }

    inner class MyChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            title ?: return
            LogUtil.e("webTitle = ${title}")
        }
    }

    inner class MyDownloadListener : DownloadListener {

        override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?
                                     , mimetype: String?, contentLength: Long) {

            // Hands the download URL to whichever app handles ACTION_VIEW instead of downloading
            // inside the WebView.
            val parse = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, parse)
            startActivity(intent)
        }
    }

    private var firstPressedTime: Long = 0
}
