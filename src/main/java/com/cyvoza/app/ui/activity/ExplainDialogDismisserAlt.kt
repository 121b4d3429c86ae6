/*
 * Same behaviour as ExplainDialogDismisser. It holds one BottomDialog and dismisses it on any
 * click, whatever scope or view is passed in.
 */
package com.cyvoza.app.ui.activity

import android.view.View

import com.cyvoza.app.ui.widget.BottomDialog

import kotlinx.coroutines.experimental.CoroutineScope

internal class ExplainDialogDismisserAlt(private val explainDialog: BottomDialog) {
    /*-********************************************************************************************
                                       Handle Click Events
     *                                                                                          */
    fun onClick(scope: CoroutineScope, v: View?) {
        explainDialog.dismiss()
    }
}
