/*
 * Closes the share-success dialog and does nothing else, unlike the confirm listener.
 */
package com.cyvoza.app.ui.fragment

import android.view.View

import com.cyvoza.app.ui.widget.MidDialog

class ShareSuccessDismissListener(private val dialog: MidDialog) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.dismiss()
    }
}
