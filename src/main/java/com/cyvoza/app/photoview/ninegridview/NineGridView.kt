/*
 * setAdapter builds one ImageView per picture and loads each thumbnail with Glide. onMeasure and
 * onLayout then size and place the views from the child count alone. Both passes use the same
 * cellSize and columns rules, so measured cells and laid-out cells agree.
 */
package com.cyvoza.app.photoview.ninegridview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Up to 9 pictures in a grid: one picture alone at two thirds of the width, four in two columns,
 * any other number in three columns of square cells. A tap on a cell goes to the adapter.
 */
class NineGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    /**
     * Gap between cells, 3dp in pixels.
     */
    private val spacing = (3 * resources.displayMetrics.density).toInt()

    fun setAdapter(adapter: NineGridViewClickAdapter) {
        removeAllViews()
        // Pictures after the ninth are not shown; an empty list hides the view.
        val infos = adapter.imageInfo.take(MAX_COUNT)
        infos.forEachIndexed { index, info ->
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setOnClickListener { adapter.onImageItemClick(index) }
            addView(imageView)
            Glide.with(context).load(info.thumbnailUrl).into(imageView)
        }
        visibility = if (infos.isEmpty()) GONE else VISIBLE
        requestLayout()
    }

    private fun columns(count: Int) = when (count) {
        1 -> 1
        4 -> 2
        else -> 3
    }

    private fun cellSize(width: Int, count: Int): Int {
        // A lone picture gets two thirds of the width; every other count, four included, gets a
        // third of the width less two gaps: width 300 with spacing 3 gives (300 - 6) / 3 = 98.
        return if (count == 1) width * 2 / 3 else (width - spacing * 2) / 3
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val count = childCount
        var height = 0
        if (count > 0 && width > 0) {
            val cell = cellSize(width, count)
            // Rounds up: 5 pictures in 3 columns give (5 + 2) / 3 = 2 rows, so height is 2 * 98 +
            // 3 = 199.
            val rows = (count + columns(count) - 1) / columns(count)
            val spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
            for (i in 0 until count) getChildAt(i).measure(spec, spec)
            height = rows * cell + (rows - 1) * spacing
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + paddingTop + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        if (count == 0) return
        val width = r - l - paddingLeft - paddingRight
        val cell = cellSize(width, count)
        val columns = columns(count)
        for (i in 0 until count) {
            // Row-major order: child 4 of a three-column grid sits in column 1 of row 1.
            val left = paddingLeft + (i % columns) * (cell + spacing)
            val top = paddingTop + (i / columns) * (cell + spacing)
            getChildAt(i).layout(left, top, left + cell, top + cell)
        }
    }

    companion object {
        private const val MAX_COUNT = 9
    }
}
