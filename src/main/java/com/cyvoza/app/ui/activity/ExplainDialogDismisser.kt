/*
 * Wraps one BottomDialog so that a click handler taking a coroutine scope and a view can close it.
 * Both arguments are ignored, so any click routed here dismisses the same dialog.
 */
package com.cyvoza.app.ui.activity

import android.view.View

import com.cyvoza.app.ui.widget.BottomDialog

import kotlinx.coroutines.experimental.CoroutineScope

internal class ExplainDialogDismisser(private val explainDialog: BottomDialog) {
    /*-********************************************************************************************
                                       Handle Click Events
     *                                                                                          */
    fun onClick(scope: CoroutineScope, v: View?) {
        explainDialog.dismiss()
    }
}
