package com.cyvoza.app.photoview.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * The pager of the big-picture preview. ViewPager can throw IllegalArgumentException
 * ("pointerIndex out of range") on multi-touch gestures over its pages; such an event is dropped
 * instead of crashing the screen.
 */
class HackyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // false means the event isn't intercepted, so the page below still gets it.
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // false reports the event as not handled by the pager.
            false
        }
    }
}
