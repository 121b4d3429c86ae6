/*
 * Shows the real-name info screen, with a toolbar titled by TAG, explanatory text ending in a
 * tappable help icon, and a button that opens identity verification through ActivitySkipUtils.
 * initView calls showInfo once, which builds the text by appending to tv_info.
 */
package com.cyvoza.app.ui.activity

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.utils.ActivitySkipUtils

import kotlinx.android.synthetic.main.activity_add_real_info.*

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick

class AddRealInfoActivity : BaseActivity() {

    private val TAG = "实名信息"

    override fun getLayoutRes(): Int = R.layout.activity_add_real_info

    override fun initView() {
        mImmersionBar.statusBarView(find<View>(R.id.top_view)).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)
        showInfo()
    }

    override fun initListener() {
        tv_add_real_info.onClick {
            ActivitySkipUtils.skipToIdentityVerificationActivity(this@AddRealInfoActivity)
        }
    }

    private fun showInfo() {
        // The ClickableSpan only receives taps with LinkMovementMethod set, and the transparent
        // highlight hides the press colour.
        tv_info.movementMethod = LinkMovementMethod.getInstance()
        tv_info.highlightColor = 0x00000000
        val drawable = resources.getDrawable(R.mipmap.icon_help)
        // An ImageSpan draws nothing without bounds, so intrinsic size shows the icon at its
        // natural size.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        // The image span covers these four characters, so the icon appears in their place. The
        // clickable span covers the same range, so tapping the icon shows the toast.
        val spannableString = SpannableString("pics")
        spannableString.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showToast("帮助")
            }
        }, 0, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_info.append("实名信息仅用于购买跨境商品清关时使用，为了便于您后续下单购买商品，快快添加认证信息吧！")
        tv_info.append(spannableString)
    }
}
