/*
 * Singleton button listener that dismisses its dialog, whatever button index arrives.
 */
package com.cyvoza.app.ui.activity

import android.content.DialogInterface

object OrderDetailTipDialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
