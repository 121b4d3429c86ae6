/*
 * A vertical LinearLayout built in code from two TextViews: the content and a toggle link under
 * it. setText resets to the collapsed state, then after layout counts the lines. Only text longer
 * than MAX_LINES shows the toggle. Each toggle click flips isExpanded, and showState applies the
 * matching line limit and label.
 */
package com.cyvoza.app.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 可展开的文字：超过 MAX_LINES 行时先收起为 MAX_LINES 行，下面的“全文”/“收起”切换展开和收起。
 */
class ExpandTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val tvContent = TextView(context)
    private val tvToggle = TextView(context)
    private var isExpanded = false

    init {
        orientation = VERTICAL
        tvContent.setTextColor(Color.parseColor("#333333"))
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        tvToggle.setTextColor(Color.parseColor("#576B95"))
        tvToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        tvToggle.visibility = View.GONE
        addView(tvContent, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(tvToggle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        tvToggle.setOnClickListener {
            isExpanded = !isExpanded
            showState()
        }
    }

    /**
     * 新的文字从收起状态开始；行数要等排版后才知道，所以切换按钮在排版后才决定是否显示。
     */
    fun setText(text: CharSequence?) {
        isExpanded = false
        tvToggle.visibility = View.GONE
        // Lifts the limit left over from a collapsed earlier text, so the new text lays out in
        // full before its lines are counted.
        tvContent.maxLines = Int.MAX_VALUE
        tvContent.text = text
        // post runs after the pending layout, when lineCount is known. For example, 6 lines is
        // more than 4, so "全文" shows and the text collapses to 4 lines; 3 lines leaves the toggle
        // hidden and the text uncapped.
        tvContent.post {
            if (tvContent.lineCount > MAX_LINES) {
                tvToggle.visibility = View.VISIBLE
                showState()
            }
        }
    }

    private fun showState() {
        // The only place maxLines is set apart from setText's reset, so label and limit always
        // change together.
        tvContent.maxLines = if (isExpanded) Int.MAX_VALUE else MAX_LINES
        tvToggle.text = if (isExpanded) "收起" else "全文"
    }

    companion object {
        private const val MAX_LINES = 4
    }
}
