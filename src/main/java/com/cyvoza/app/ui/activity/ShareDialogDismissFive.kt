/*
 * Function object that dismisses the share bottom dialog given at construction; the scope and
 * nullable view arguments play no part.
 */
package com.cyvoza.app.ui.activity

import android.view.View

import com.cyvoza.app.ui.widget.BottomDialog

import kotlinx.coroutines.experimental.CoroutineScope

class ShareDialogDismissFive(private val shareDialog: BottomDialog) : (CoroutineScope, View?) -> Unit {
    override operator fun invoke(scope: CoroutineScope, view: View?) {
        shareDialog.dismiss()
    }
}
