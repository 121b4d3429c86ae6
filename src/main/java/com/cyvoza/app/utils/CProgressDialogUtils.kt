package com.cyvoza.app.utils

import android.app.Activity
import android.app.ProgressDialog

/**
 * One spinning "please wait" dialog at a time, shown over the given activity (e.g. while the
 * version check runs).
 */
object CProgressDialogUtils {

    private var dialog: ProgressDialog? = null
    private var owner: Activity? = null

    fun showProgressDialog(activity: Activity) {
        // A dialog cannot be shown over a finishing activity's window.
        if (activity.isFinishing) return
        // While one dialog is showing, further calls are ignored, even from another activity.
        if (dialog?.isShowing == true) return
        dialog = ProgressDialog(activity).apply {
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setMessage("加载中...")
            setCanceledOnTouchOutside(false)
            show()
        }
        owner = activity
    }

    /**
     * Closes the dialog if it belongs to this activity.
     */
    fun cancelProgressDialog(activity: Activity) {
        val d = dialog ?: return
        // A call from another activity leaves the dialog open; only the activity that opened it
        // closes it.
        if (owner != activity) return
        if (d.isShowing) d.dismiss()
        dialog = null
        owner = null
    }
}
