/*
 * Click handler that dismisses the BottomDialog given at construction; the clicked view passed in
 * is not used.
 */
package com.cyvoza.app.ui.fragment

import android.view.View
import com.cyvoza.app.ui.widget.BottomDialog

class CouponDialogDismissListener : (View) -> Unit {

    private val couponDialog: BottomDialog

    constructor(couponDialog: BottomDialog) {
        this.couponDialog = couponDialog
    }

    override fun invoke(it: View) {
        couponDialog.dismiss()
    }
}
