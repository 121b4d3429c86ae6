/*
 * Declares withdrawal operations on BasePresenter: dictionary text, default info, bank list,
 * amount confirmation, cash confirmation and signing, with money amounts passed as Strings.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IWithdrawalPresenter : BasePresenter {
    fun getDictContent(keyName: String)

    fun getDefaultInfo()

    fun getBankList()

    fun withdrawalConfirm(amount :String)

    fun cashConfirm(userAmount:String,name:String,idNumber:String,bankName:String,bankNum:String)

    fun gongMallSign(signId: Int, name: String, idNumber: String, bankName: String, bankNum: String)
}
