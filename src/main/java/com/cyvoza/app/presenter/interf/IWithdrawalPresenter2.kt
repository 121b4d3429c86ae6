/*
 * Adds default info, bank list and area info fetches, plus two withdrawal overloads.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IWithdrawalPresenter2: BasePresenter{

    fun getDefaultInfo()

    fun getBankList()

    fun withdrawal(amount :String,bankNum:String,name:String,bankName:String,idNumber:String)

    /**
     * Unlike the five-argument form, name comes before bankNum here, so positional calls must
     * follow each overload's own order.
     */
    fun withdrawal(amount :String,name:String,bankNum:String,bankName:String,bankCode:String,idNumber:String,province:String,city:String,bankBranch:String)

    fun getAreaInfo()
}
