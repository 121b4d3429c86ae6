package com.cyvoza.app.ui.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window

/**
 * A dialog along the bottom edge, full screen width, showing the given layout; its views are
 * reached with findViewById (or the layout's synthetic properties) once it is built, before or
 * after show().
 */
class BottomDialog(context: Context?, layoutId: Int) : Dialog(context) {

    init {
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutId)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            setGravity(Gravity.BOTTOM)
            // Set after setContentView so the full width replaces the dialog theme's default size.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
