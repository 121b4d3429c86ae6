/*
 * Callable handler that dismisses its constructor-supplied promotion bottom dialog, disregarding
 * the coroutine scope and the possibly null view it receives.
 */
package com.cyvoza.app.ui.activity

import android.view.View

import com.cyvoza.app.ui.widget.BottomDialog

import kotlinx.coroutines.experimental.CoroutineScope

class PromotionDialogDismissThree(private val promotionDialog: BottomDialog) : (CoroutineScope, View?) -> Unit {
    override operator fun invoke(scope: CoroutineScope, view: View?) {
        promotionDialog.dismiss()
    }
}
