/*
 * Withdrawal screen callbacks: a bank list, the withdrawal result, withdrawal info, a cash confirm
 * URL, a signing result and protocol text that may be null.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.BankListInfo
import com.cyvoza.app.modle.bean.GongMallSignInfo
import com.cyvoza.app.modle.bean.WithDrawalInfoBean

interface WithdrawalView {

    fun onBankListResponse(isSuccess: Boolean, bankList: List<BankListInfo>?)

    fun onWithdrawalResponse(isSuccess: Boolean, msg: String)

    /**
     * Takes a non-null bean and no success flag, so the screen only gets this call when data
     * exists.
     */
    fun onWithdrawalInfoResult(withDrawalInfoBean: WithDrawalInfoBean)

    fun onCashConfirm(isSuccess: Boolean, url: String)

    fun onGongMallSign(isSuccess: Boolean, gongMallSignInfo: GongMallSignInfo?)

    fun onProtocolResponse(body: String?)

}
