/*
 * Shows the bundled privacy policy page from the app assets in a WebView under a toolbar, with a
 * top spacer view sized to the status bar height so the content starts below it; the toolbar back
 * button pops this fragment.
 */
package com.cyvoza.app.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.webkit.WebView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.statusbar.UltimateBarUtils
import com.cyvoza.app.ui.widget.MyToolBar

class LocalWebFragment : BaseFragment() {

    override fun getLayoutRes() = R.layout.activity_web

    override fun initView() {
        super.initView()

        requireView().findViewById<View>(R.id.top_view).layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UltimateBarUtils.getStatusBarHeight(baseActivity))

        requireView().findViewById<WebView>(R.id.wv).loadUrl("file:///android_asset/protocol.html")

        requireView().findViewById<MyToolBar>(R.id.toolbar).title = "用户隐私政策"
        requireView().findViewById<MyToolBar>(R.id.toolbar).setOnBackClickListener {
            pop()
        }
    }
}
