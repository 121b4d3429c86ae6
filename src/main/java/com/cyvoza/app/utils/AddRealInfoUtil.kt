/*
 * Appends a fixed notice to a TextView followed by an inline drawable. Link movement is enabled so
 * the clickable span over the image can receive taps, and the tap highlight is transparent.
 */
package com.cyvoza.app.utils

import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

/**
 * desc   : 实名认证
 */

object AddRealInfoUtil {
    fun setImage(activity: Activity, textView: TextView, drawableSrc: Int) {
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT // 设置点击后的颜色为透明
        // ImageSpan only draws a drawable that has bounds, so its intrinsic size is set here.
        val drawable = activity.resources.getDrawable(drawableSrc)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val string = SpannableString("pics")
        // The image span covers the whole placeholder, so the image shows instead of those
        // characters.
        string.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        string.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
            }
        }, 0, string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        textView.append("实名信息仅用于购买跨境商品清关时使用，为了便于您后续下单购买商品，快快添加认证信息吧！")
        textView.append(string)
    }
}
