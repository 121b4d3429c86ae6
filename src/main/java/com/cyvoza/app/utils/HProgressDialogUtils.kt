package com.cyvoza.app.utils

import android.app.ProgressDialog
import android.content.Context

/**
 * A horizontal progress dialog (0 to 100) for a download, one at a time.
 */
object HProgressDialogUtils {

    private var dialog: ProgressDialog? = null

    /**
     * isShowSize false hides the "n/100" numbers under the bar and shows only the percentage.
     */
    fun showHorizontalProgressDialog(context: Context, title: String, isShowSize: Boolean) {
        // A new dialog replaces any dialog that is still open.
        cancel()
        dialog = ProgressDialog(context).apply {
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setTitle(title)
            max = 100
            // The back key cannot close it; only cancel() does.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            if (!isShowSize) setProgressNumberFormat(null)
            show()
        }
    }

    fun setProgress(progress: Int) {
        // Does nothing when no dialog is open.
        dialog?.progress = progress
    }

    fun cancel() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }
}
