/*
 * Declares one call that changes the account name, given a code and an integer type.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IEditMobilePresenter : BasePresenter {

    fun changeAccount(accountName: String, code: String, type: Int)
}
