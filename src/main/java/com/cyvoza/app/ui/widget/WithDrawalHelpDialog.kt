/*
 * Centered dialog whose WebView renders the rule HTML given to setData; its OK text closes it.
 */
package com.cyvoza.app.ui.widget

import android.content.Context
import android.webkit.WebView
import android.widget.TextView

import com.cyvoza.app.R

/**
 * 提现规则说明弹窗：setData 给出规则的 html。
 */
class WithDrawalHelpDialog(context: Context) : MidDialog(context, R.layout.dialog_with_drawal_help) {
    private val wvContent = findViewById<WebView>(R.id.with_drawal_help_dialog_content)

    init {
        findViewById<TextView>(R.id.with_drawal_help_dialog_ok).setOnClickListener { dismiss() }
    }

    fun setData(html: String) {
        // With a null base URL the HTML is loaded as UTF-8 text.
        wvContent.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }
}
