package com.cyvoza.app.ui.widget

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * 加载框: a dialog holding only a spinning ProgressBar, shown while a request is running.
 */
class DelayLoadDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    init {
        // The box's look comes from themeResId alone.
        setContentView(ProgressBar(context))
    }
}
