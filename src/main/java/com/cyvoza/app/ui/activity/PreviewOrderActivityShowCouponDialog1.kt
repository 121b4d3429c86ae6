/*
 * Click action holding a bottom dialog; invoking it only dismisses that dialog, ignoring the scope
 * and view it receives.
 */
package com.cyvoza.app.ui.activity

import android.view.View
import com.cyvoza.app.ui.widget.BottomDialog
import kotlinx.coroutines.experimental.CoroutineScope

internal class PreviewOrderActivityShowCouponDialog1(private val couponDialog: BottomDialog) {
    operator fun invoke(scope: CoroutineScope, view: View?) {
        couponDialog.dismiss()
    }
}
