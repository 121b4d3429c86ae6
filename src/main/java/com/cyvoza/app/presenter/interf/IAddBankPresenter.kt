/*
 * Declares a bank-card screen's calls: gongMallSign with identity and card fields, default info
 * and the bank list.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IAddBankPresenter :BasePresenter{
    fun gongMallSign(signId: Int, name: String, idNumber: String, bankName: String, bankNum: String)
    fun getDefaultInfo()
    fun getBankList()
}
