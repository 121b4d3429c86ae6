/*
 * Shows the real-name info screen: a toolbar, an explanatory text ending in a tappable help icon
 * that shows a toast, and a button that opens IdentityVerificationFragment.
 */
package com.cyvoza.app.ui.activity

import android.view.View
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.utils.Utils

class AddRealInfoFragment : BaseFragment(){
    private val TAG: String = "实名信息"

    override fun getLayoutRes(): Int {
        return R.layout.activity_add_real_info
    }

    override fun initView(){
        requireView().findViewById<MyToolBar>(R.id.toolbar).setOnBackClickListener { pop() }
        requireView().findViewById<MyToolBar>(R.id.toolbar).setTitle(TAG)
        showInfo()
    }



    override fun initListener() {

        with(Utils) {
            requireView().findViewById<TextView>(R.id.tv_add_real_info)!!.setOnSingleClickListener {
                baseActivity.start(IdentityVerificationFragment.newInstance())
            }
        }

    }


    private fun showInfo() {
        // LinkMovementMethod is what lets the ClickableSpan below receive taps; highlightColor 0
        // is fully transparent, so no highlight box shows on tap.
        requireView().findViewById<TextView>(R.id.tv_info).movementMethod = android.text.method.LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.tv_info).highlightColor=0x000000
        val d = resources.getDrawable(R.mipmap.icon_help)
        // ImageSpan sizes the image from the drawable's bounds, so they are set to its intrinsic
        // size.
        d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
        // The placeholder text is fully covered by both spans, so the icon replaces its characters
        // and tapping the icon triggers the toast.
        val spannable = android.text.SpannableString("pics")
        spannable.setSpan(android.text.style.ImageSpan(d, android.text.style.ImageSpan.ALIGN_BOTTOM),
            0, spannable.length, android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(object : android.text.style.ClickableSpan() {
            override fun onClick(widget: View) {
                showToast("帮助")
            }
        }, 0, spannable.length, android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // append adds to whatever text the layout already holds; the icon span is appended after
        // this sentence so it sits at the end.
        requireView().findViewById<TextView>(R.id.tv_info).append(
            "实名信息仅用于购买跨境商品清关时使用，为了便于您后续下单购买商品，" +
                    "快快添加认证信息吧！")
        requireView().findViewById<TextView>(R.id.tv_info).append(spannable)
    }
}
