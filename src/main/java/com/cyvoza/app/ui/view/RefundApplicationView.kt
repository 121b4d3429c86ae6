/*
 * Refund callbacks: a preview with cash flow and amounts as strings, the upload result and the
 * apply outcome.
 */
package com.cyvoza.app.ui.view

interface RefundApplicationView {

    fun onPreViewResponse(cashFlow: String,balanceAmount:String,thirdPartyAmount:String)

    fun onUploadSuccess(path: String)

    fun onUploadError()

    fun onApplyResponse(isSucceed: Boolean, msg: String)

}
