/*
 * Shows product detail HTML in an embedded WebView. On every call, refresh reconfigures the
 * WebView through initWebSettings and then loads the item's content as inline HTML.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.net.http.SslError
import android.util.AttributeSet
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.cyvoza.app.R
import com.cyvoza.app.modle.recycler.GoodDetailWebItem
import kotlinx.android.synthetic.main.item_good_detail_webview.view.*

class WebViewLayout : FrameLayout {
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.item_good_detail_webview, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_good_detail_webview, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.item_good_detail_webview, this)
    }

    fun refresh(goodDetailWebItem: GoodDetailWebItem) {
        initWebSettings(wv)
        // loadDataWithBaseURL with a null base takes the HTML string itself, not a URL, so relative
        // links in content have no base to resolve against.
        wv.loadDataWithBaseURL(
            null,
            goodDetailWebItem.content,
            "text/html",
            "utf-8",
            null
        )
    }

    private fun initWebSettings(wv: WebView) {
        val settings = wv.settings
        // LOAD_NO_CACHE sends resource requests to the network instead of the HTTP cache, and
        // JavaScript is enabled so that scripts inside the HTML run.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "UTF-8"
        // A new client is set on every refresh and replaces the previous one.
        wv.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Cancelling on any SSL error aborts that load instead of proceeding, so content
                // served with a bad certificate is not shown.
                handler?.cancel()
            }
        }
    }
}
