/*
 * Singleton button listener that dismisses its dialog and does nothing else.
 */
package com.cyvoza.app.ui.activity

import android.content.DialogInterface

object OrderDetailTipDialogOkListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
