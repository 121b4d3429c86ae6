/*
 * Listens to every global layout of the activity's decor view and compares the visible window
 * height with the last recorded one. The first layout only records a baseline. The baseline moves
 * only when a change of more than 200 px is reported, so smaller resizes are always measured
 * against the old value. setListener creates an instance and attaches the callback; the observer's
 * listener is what keeps it alive.
 */
package com.cyvoza.app.ui.widget

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * 监听软键盘的弹出和收起：观察窗口可见区域的高度，缩小超过 200px 视为键盘弹出，恢复超过 200px 视为收起；
 * height 是这次变化的高度。
 */
class SoftKeyBoardListener(activity: Activity) {
    private val rootView = activity.window.decorView
    // 上一次的可见高度，0 表示还没有量过
    private var rootViewVisibleHeight = 0
    private var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val visibleHeight = r.height()
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight
                return@OnGlobalLayoutListener
            }
            // E.g. baseline 1800 and new height 1000: the shrink of 800 goes to keyBoardShow and
            // 1000 becomes the baseline; returning to 1800 later reports keyBoardHide(800).
            if (rootViewVisibleHeight - visibleHeight > KEYBOARD_MIN_HEIGHT) {
                onSoftKeyBoardChangeListener?.keyBoardShow(rootViewVisibleHeight - visibleHeight)
                rootViewVisibleHeight = visibleHeight
            } else if (visibleHeight - rootViewVisibleHeight > KEYBOARD_MIN_HEIGHT) {
                onSoftKeyBoardChangeListener?.keyBoardHide(visibleHeight - rootViewVisibleHeight)
                rootViewVisibleHeight = visibleHeight
            }
        })
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)

        fun keyBoardHide(height: Int)
    }

    companion object {
        private const val KEYBOARD_MIN_HEIGHT = 200

        fun setListener(activity: Activity, onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
            SoftKeyBoardListener(activity).onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener
        }
    }
}
