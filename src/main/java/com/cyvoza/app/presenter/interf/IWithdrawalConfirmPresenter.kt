/*
 * Adds dictionary text lookup by key, plus info fetch and confirmation for a String withdrawal
 * amount.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IWithdrawalConfirmPresenter: BasePresenter {
    fun getDictContent(keyName: String)
    fun getWithdrawalConfirmInfo(amount :String)
    fun withdrawalConfirm(amount :String)
}
