/*
 * Declares one call that loads a payment result by charge id.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IPrincipalPayResultPresenter :BasePresenter{
    fun payResult(chargeId: Int)
}
