/*
 * Declares paged order lists by type, plus status updates and payment for one order.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IOrderListPresenter : BasePresenter {
    fun myOrder(type: Int, page: Int, loadType: Int)

    fun updateOrder(orderId: Int, status: Int)

    fun pay(orderId: Int, payWay: Int, handselStatus: Int)
}
