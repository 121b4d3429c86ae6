/*
 * One callback that reports only whether area information loaded, with no data.
 */
package com.cyvoza.app.ui.view

interface PreviewAreaView {

    fun onAreaInfoResponse(isSuccess: Boolean)
}
