/*
 * Dismisses the payment-method bottom dialog it is given and changes nothing else.
 */
package com.cyvoza.app.ui.activity

import android.view.View
import com.cyvoza.app.ui.widget.BottomDialog
import kotlinx.coroutines.experimental.CoroutineScope

suspend fun CoroutineScope.orderDetailDismissPayDialogAction(payWayDialog: BottomDialog, view: View?) {
    payWayDialog.dismiss()
}
