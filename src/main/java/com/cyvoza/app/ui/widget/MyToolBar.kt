/*
 * Inflates its own layout into itself and keeps references to the back area, title, right icon and
 * right text. Its setters change the text, color, image, visibility or click handler of those
 * views directly. The back area, right icon and right text appear only through their setters.
 * Title and right text can each be set through a property or a method.
 */
package com.cyvoza.app.ui.widget

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvoza.app.R

/**
 * 页面顶部的标题栏：左边返回（设置了返回点击才显示），中间标题，右边一个图标和一段文字（设置后才显示）。
 * 默认为主题色底、白字。
 */
class MyToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val llBack: LinearLayout
    private val ivBack: ImageView
    private val tvTitle: TextView
    private val ivRightFirst: ImageView
    private val tvRight: TextView

    init {
        View.inflate(context, R.layout.view_my_tool_bar, this)
        llBack = findViewById(R.id.ll_back)
        ivBack = findViewById(R.id.my_tool_bar_back)
        tvTitle = findViewById(R.id.my_tool_bar_title)
        ivRightFirst = findViewById(R.id.my_tool_bar_right_first)
        tvRight = findViewById(R.id.my_tool_bar_right_text)
        // Default background is the theme's primary color; setColor replaces it with a color
        // value.
        setBackgroundResource(R.color.colorPrimary)
    }

    /**
     * 标题，也可用 setTitle 设置
     */
    var title: CharSequence?
        @JvmName("getTitleText") get() = tvTitle.text
        /**
         * A plain property named title would compile to setTitle(CharSequence), the same JVM
         * signature as the setTitle method below, so the accessors are renamed.
         */
        @JvmName("setTitleText") set(value) {
            tvTitle.text = value
        }

    fun setTitle(title: CharSequence?) {
        tvTitle.text = title
    }

    /**
     * 标题颜色，colorRes 为颜色资源
     */
    fun setTitleColor(colorRes: Int) {
        tvTitle.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * 标题栏背景色，color 为颜色值
     */
    fun setColor(color: Int) {
        setBackgroundColor(color)
    }

    fun setBackArrow(resId: Int) {
        ivBack.setImageResource(resId)
    }

    /**
     * 显示返回，点击时调用 listener
     */
    fun setOnBackClickListener(listener: (View) -> Unit) {
        llBack.visibility = View.VISIBLE
        llBack.setOnClickListener(listener)
    }

    /**
     * 显示返回，点击时如同按下系统返回键
     */
    fun setBackClickListener(activity: Activity) {
        llBack.visibility = View.VISIBLE
        // Going through onBackPressed runs the activity's own back handling, including any
        // override of it, before it finishes.
        llBack.setOnClickListener { activity.onBackPressed() }
    }

    /**
     * 右边图标，设置后显示
     */
    fun setRightFirstImageRes(resId: Int) {
        ivRightFirst.setImageResource(resId)
        // Setting an image also shows the icon; isShowRightFirstImage(false) hides it with GONE,
        // so it gives up its space.
        ivRightFirst.visibility = View.VISIBLE
    }

    fun isShowRightFirstImage(show: Boolean) {
        ivRightFirst.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setRightFirstImOnClickListener(listener: (View) -> Unit) {
        ivRightFirst.setOnClickListener(listener)
    }

    /**
     * 右边文字，设置后显示；也可用 setRightText 设置
     */
    var rightText: CharSequence?
        @JvmName("getRightTextValue") get() = tvRight.text
        @JvmName("setRightTextValue") set(value) {
            // Routed through setRightText so that assigning the property also makes the text view
            // visible.
            setRightText(value)
        }

    fun setRightText(text: CharSequence?) {
        tvRight.text = text
        tvRight.visibility = View.VISIBLE
    }

    /**
     * 右边文字颜色，color 为颜色值
     */
    fun setRightTextColor(color: Int) {
        tvRight.setTextColor(color)
    }

    fun isShowRightText(show: Boolean) {
        tvRight.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setRightTextOnClickListener(listener: (View) -> Unit) {
        tvRight.setOnClickListener(listener)
    }
}
