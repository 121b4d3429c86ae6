/*
 * Withdrawal confirmation callbacks: a result with a message, info that is never null and protocol
 * text that may be null.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.WithdrawConfirmInfo

interface WithdrawalConfirmView {

    fun onWithdrawalResponse(isSuccess: Boolean, msg: String)

    fun onWithdrawalInfoResult(withdrawConfirmInfo: WithdrawConfirmInfo)

    fun onProtocolResponse(body: String?)

}
