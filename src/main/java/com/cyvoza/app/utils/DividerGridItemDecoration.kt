/*
 * getItemOffsets reserves room for the divider, and onDraw paints the drawable below and to the
 * right of each attached child. Offsets depend only on the adapter position and the span count,
 * which is 1 for non-grid layout managers. Divider size is the drawable's intrinsic size, at least
 * 1 px, or 0 when there is no drawable.
 */
package com.cyvoza.app.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Lines between the cells of a grid list: a line under every row but the last and one to the
 * right of every column but the last. With no drawable given, the theme's list divider is used.
 */
class DividerGridItemDecoration(context: Context, drawable: Drawable?) : RecyclerView.ItemDecoration() {

    private val mDivider: Drawable? = drawable ?: context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).let {
        val d = it.getDrawable(0)
        it.recycle()
        d
    }

    private fun dividerWidth() = mDivider?.intrinsicWidth?.coerceAtLeast(1) ?: 0

    private fun dividerHeight() = mDivider?.intrinsicHeight?.coerceAtLeast(1) ?: 0

    private fun spanCount(parent: RecyclerView): Int {
        val layoutManager = parent.layoutManager
        return if (layoutManager is GridLayoutManager) layoutManager.spanCount else 1
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = mDivider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // under the cell
            var left = child.left - params.leftMargin
            // The bottom line is extended by one divider width so it also fills the corner where
            // it meets the vertical line on its right.
            var right = child.right + params.rightMargin + dividerWidth()
            var top = child.bottom + params.bottomMargin
            divider.setBounds(left, top, right, top + dividerHeight())
            divider.draw(c)
            // right of the cell
            top = child.top - params.topMargin
            val bottom = child.bottom + params.bottomMargin
            left = child.right + params.rightMargin
            right = left + dividerWidth()
            divider.setBounds(left, top, right, bottom)
            divider.draw(c)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view that has no adapter position, such as one being removed, gets no offset.
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = spanCount(parent)
        val itemCount = parent.adapter?.itemCount ?: 0
        // Counts each item as one column; e.g. with 3 spans, positions 2 and 5 are in the last
        // column.
        val lastColumn = (position + 1) % spanCount == 0
        // The last row starts at itemCount minus the number of items in it: 7 items in 3 spans
        // leave 1, so it starts at 6; 6 items leave 3, so it starts at 3.
        val lastRowStart = itemCount - (if (itemCount % spanCount == 0) spanCount else itemCount % spanCount)
        val lastRow = position >= lastRowStart
        outRect.set(0, 0, if (lastColumn) 0 else dividerWidth(), if (lastRow) 0 else dividerHeight())
    }
}
