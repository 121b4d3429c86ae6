package com.cyvoza.app.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.View
import android.webkit.WebView
import android.widget.Toast

import com.cyvoza.app.R
import com.cyvoza.app.ui.widget.DelayLoadDialog
import com.gyf.barlibrary.ImmersionBar

import me.yokeyword.fragmentation.SupportActivity

/**
 * Base for activities: subclasses supply a layout and override the init hooks; onCreate sets the
 * layout and runs initView, initListener, initData in that order. Fragments reach the loading
 * dialog and the shared dialogs through here.
 */
abstract class BaseActivity : SupportActivity() {
    /**
     * 沉浸式状态栏: each screen chains its own settings and ends with init().
     */
    protected val mImmersionBar: ImmersionBar by lazy { ImmersionBar.with(this) }
    /**
     * One loading dialog per activity, shared by its fragments.
     */
    private val mDelayDialog by lazy { DelayLoadDialog(this, R.style.FullScreenDialogStyle) }

    /**
     * Set as the content view before initView runs, so initView can look up views in it.
     */
    abstract fun getLayoutRes(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        // initView runs first so initListener can attach to the views it found; initData runs
        // last, when both are ready.
        initView()
        initListener()
        initData()
    }

    protected open fun initView() {}

    protected open fun initListener() {}

    protected open fun initData() {}

    fun showToast(msg: String) {
        // Empty messages are dropped, as in BaseFragment.
        if (msg.isEmpty()) {
            return
        }
        // Posted to the main thread, so it may be called from network callbacks.
        runOnUiThread {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 显示加载框
     */
    fun showDelayDialog() {
        // Showing twice keeps one dialog, and a single hideDelayDialog closes it even if several
        // callers showed it.
        if (!mDelayDialog.isShowing) {
            mDelayDialog.show()
        }
    }

    /**
     * 隐藏加载框
     */
    fun hideDelayDialog() {
        if (mDelayDialog.isShowing) {
            mDelayDialog.dismiss()
        }
    }

    /**
     * 说明框: the text with one button that closes it; an empty title is left out.
     */
    fun showOkDialog(title: String, content: CharSequence?) {
        // A null content shows the dialog without a message.
        AlertDialog.Builder(this)
                .setTitle(title.ifEmpty { null })
                .setMessage(content)
                .setPositiveButton("确定", null)
                .show()
    }

    /**
     * 说明框 for text the server sends as HTML.
     */
    fun showContentDialog(title: String, content: String?) {
        // A null content becomes "" so fromHtml always gets a string.
        showOkDialog(title, Html.fromHtml(content ?: ""))
    }

    /**
     * 协议框: an HTML page shown in a WebView.
     */
    fun showProtocolDialog(title: String, html: String?) {
        val webView = WebView(this)
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        AlertDialog.Builder(this)
                .setTitle(title.ifEmpty { null })
                .setView(webView)
                .setPositiveButton("确定", null)
                .show()
    }

    /**
     * 确认框 with a left and a right button. Each click gets the button and the dialog; the dialog
     * stays open until the click closes it.
     */
    fun showBackDialog(content: String, leftText: String, rightText: String,
                       leftClick: (View, Dialog) -> Unit, rightClick: (View, Dialog) -> Unit) {
        // The builder gets no listeners because those would dismiss on every click; getButton only
        // returns the buttons after show(), so the handlers are attached after it.
        val dialog = AlertDialog.Builder(this)
                .setMessage(content)
                .setNegativeButton(leftText, null)
                .setPositiveButton(rightText, null)
                .show()
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { leftClick(it, dialog) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { rightClick(it, dialog) }
    }
}
