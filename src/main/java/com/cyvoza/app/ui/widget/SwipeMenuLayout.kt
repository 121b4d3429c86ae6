/*
 * Lays out the content child at the view's width and the visible menu children one after another
 * past its right edge. It reveals them by scrolling its own content horizontally between 0 and the
 * summed menu width. A horizontal move beyond the touch slop starts a drag, taken from the
 * children by interception and followed with scrollTo. On release a Scroller animates to the
 * chosen end, driven by computeScroll. menuWidth, computed in onMeasure, bounds every scroll.
 */
package com.cyvoza.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller

/**
 * 侧滑菜单：第一个子 View 是内容，占满整行；后面的子 View 是菜单按钮，依次排在内容右边，向左滑动时露出。
 * 松手时滑过菜单宽度一半就完全展开，否则收回；展开时点内容处收回。
 */
class SwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val scroller = Scroller(context)
    private var menuWidth = 0
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var isDragging = false

    /**
     * 是否允许侧滑；关闭时菜单立即收回。也可用 setSwipeEnable 设置
     */
    var isSwipeEnable = true
        @JvmName("setSwipeEnableValue") set(value) {
            field = value
            if (!value) {
                quickClose()
            }
        }

    fun setSwipeEnable(swipeEnable: Boolean) {
        isSwipeEnable = swipeEnable
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val content = getChildAt(0)
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        val height = content.measuredHeight
        menuWidth = 0
        for (i in 1 until childCount) {
            val menu = getChildAt(i)
            if (menu.visibility == View.GONE) continue
            val lp = menu.layoutParams
            // Buttons with a fixed width get exactly that width; wrap or match widths are measured
            // unconstrained, so the button takes its content's width. Every button is forced to
            // the content's height.
            val widthSpec = if (lp.width >= 0) MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
            else MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            menu.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
            menuWidth += menu.measuredWidth
        }
        setMeasuredDimension(resolveSize(content.measuredWidth, widthMeasureSpec), height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount == 0) return
        val width = r - l
        // Content spans the full width, and menus start at x = width, off screen until scrollX
        // grows. E.g. width 1080 with buttons 200 and 160 places them at 1080..1280 and
        // 1280..1440, so menuWidth is 360.
        getChildAt(0).layout(0, 0, width, getChildAt(0).measuredHeight)
        var left = width
        for (i in 1 until childCount) {
            val menu = getChildAt(i)
            if (menu.visibility == View.GONE) continue
            menu.layout(left, 0, left + menu.measuredWidth, menu.measuredHeight)
            left += menu.measuredWidth
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isSwipeEnable) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                isDragging = false
                // Stopping a running animation leaves scrollX where it was, so a new drag
                // continues from that point.
                if (!scroller.isFinished) scroller.abortAnimation()
                // 展开时点在内容上：交给自己收回，不让内容收到这次点击
                if (scrollX > 0 && ev.x < width - scrollX) return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                val dy = ev.y - downY
                // The move must pass the slop and be more horizontal than vertical, so vertical
                // scrolling of a parent list still reaches the parent.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startDrag(ev)
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isSwipeEnable) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastX = event.x
                // Claiming the down event keeps the following moves and the release coming to this
                // view.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragging && Math.abs(event.x - downX) > touchSlop) {
                    startDrag(event)
                }
                if (isDragging) {
                    // Moving the finger left raises scrollX, clamped to 0..menuWidth; e.g. scrollX
                    // 100, lastX 500, x 440 gives 160.
                    val target = (scrollX + (lastX - event.x)).toInt().coerceIn(0, menuWidth)
                    scrollTo(target, 0)
                    lastX = event.x
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    // With menuWidth 360, a release at scrollX 181 expands and one at 180 closes.
                    if (scrollX > menuWidth / 2) smoothExpand() else smoothClose()
                } else if (scrollX > 0) {
                    // 展开时的点击：收回
                    smoothClose()
                }
                isDragging = false
            }
        }
        return true
    }

    private fun startDrag(event: MotionEvent) {
        isDragging = true
        lastX = event.x
        // Keeps a scrolling parent from taking the gesture over while the menu is being dragged.
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    override fun computeScroll() {
        // Runs on each draw; while the Scroller still has a position it moves there and requests
        // another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidate()
        }
    }

    private fun smoothExpand() {
        scroller.startScroll(scrollX, 0, menuWidth - scrollX, 0)
        invalidate()
    }

    /**
     * 动画收回菜单
     */
    private fun smoothClose() {
        scroller.startScroll(scrollX, 0, -scrollX, 0)
        invalidate()
    }

    /**
     * 立即收回菜单
     */
    private fun quickClose() {
        if (!scroller.isFinished) scroller.abortAnimation()
        scrollTo(0, 0)
    }
}
