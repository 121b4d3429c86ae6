package com.cyvoza.app.ui.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window

/**
 * A dialog in the middle of the screen showing the given layout; its views are reached with
 * findViewById (or the layout's synthetic properties) once it is built, before or after show().
 */
open class MidDialog(context: Context?, layoutId: Int) : Dialog(context) {

    init {
        // Must run before setContentView, because Android rejects a window feature requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutId)
        window?.apply {
            // Plain white replaces the theme's window background, so the layout fills the box to
            // its edges.
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            setGravity(Gravity.CENTER)
            // 85% of the screen width, as tall as the layout.
            setLayout((this@MidDialog.context.resources.displayMetrics.widthPixels * 0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
