/*
 * Confirms the share-success dialog: closes it, shows the waiting dialog and asks the presenter to
 * claim the sharing gift.
 */
package com.cyvoza.app.ui.fragment

import android.view.View

import com.cyvoza.app.ui.widget.MidDialog

class ShareSuccessConfirmListener(
    private val dialog: MidDialog,
    private val fragment: GoodDetailFragment
) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.dismiss()
        fragment.showDelayDialog()
        fragment.mPresenter.sharingGift()
    }
}
