/*
 * Click action that only dismisses the held middle dialog, ignoring the scope and view it
 * receives.
 */
package com.cyvoza.app.ui.activity

import android.view.View
import com.cyvoza.app.ui.widget.MidDialog
import kotlinx.coroutines.experimental.CoroutineScope

internal class PreviewOrderActivityShowOutDialog2(private val midDialog: MidDialog) {
    operator fun invoke(scope: CoroutineScope, view: View?) {
        midDialog.dismiss()
    }
}
