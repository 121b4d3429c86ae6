package com.cyvoza.app.ui.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window

/**
 * A dialog covering the whole screen with the given layout; its views are reached with
 * findViewById once it is built, before or after show().
 */
class FullDialog(context: Context?, layoutId: Int) : Dialog(context) {

    init {
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutId)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            // MATCH_PARENT in both directions after setContentView, so the window covers the
            // screen instead of the theme's dialog size.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}
