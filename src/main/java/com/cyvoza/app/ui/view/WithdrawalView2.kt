/*
 * A second withdrawal callback set with the same bank list and result calls as WithdrawalView.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.BankListInfo
import com.cyvoza.app.modle.bean.WithDrawalInfoBean2

interface WithdrawalView2 {

    fun onBankListResponse(isSuccess: Boolean, bankList: List<BankListInfo>?)

    fun onWithdrawalResponse(isSuccess: Boolean, msg: String)

    /**
     * Takes a different info bean, and an area info callback replaces the signing and protocol
     * calls.
     */
    fun onWithdrawalInfoResult(withDrawalInfoBean: WithDrawalInfoBean2)

    fun onAreaInfoResponse(isSuccess: Boolean)
}
