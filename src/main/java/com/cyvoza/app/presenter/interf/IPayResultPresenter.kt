/*
 * Declares a pay result screen's loads by order id: other info, goods and integral details.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IPayResultPresenter : BasePresenter {
    fun getOtherInfo(orderId: Int)

    fun getGoodList(orderId: Int)

    fun detailIntegral(orderId: Int)
}
