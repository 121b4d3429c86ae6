/*
 * Adds a bank update by sign id, bank name and number, plus fetching the current bank info.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IUpdateBankPresenter : BasePresenter {

    fun updateBank(signId: Int, bankName: String, bankNum: String)

    fun getUpdateBankInfo()
}
