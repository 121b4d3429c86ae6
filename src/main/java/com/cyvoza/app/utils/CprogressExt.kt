/*
 * Activity shortcuts that hand showing and dismissing the progress dialog to CProgressDialogUtils.
 */
package com.cyvoza.app.utils

import android.app.Activity

fun Activity.showProgressDialog() {
    CProgressDialogUtils.showProgressDialog(this)
}

fun Activity.cancelProgressDialog() {
    CProgressDialogUtils.cancelProgressDialog(this)
}
