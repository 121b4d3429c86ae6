/*
 * Bank update callbacks: bank details that may be null, and an update result with a message.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.UpdateBankDetailInfo

interface UpdateBankView {

    fun onGetUpdateBankInfoResponse(isSuccess: Boolean, updateBankInfo: UpdateBankDetailInfo?)

    fun onUpdateResult(isSuccess: Boolean, msg: String)
}
