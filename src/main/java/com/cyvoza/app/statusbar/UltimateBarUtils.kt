package com.cyvoza.app.statusbar

import android.content.Context

object UltimateBarUtils {

    /**
     * The system's status bar height in pixels, or 0 where the system names none.
     */
    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the framework defines no such dimen, hence the check below.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }
}
