/*
 * Declares an order detail screen's calls: load the order, change its status, delete it, pay it,
 * and fetch service info.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IOrderDetailPresenter : BasePresenter {
    fun getOrderDetail(orderId: Int)

    fun getService()

    fun updateOrder(orderId: Int, status: Int)

    fun deleteOrder(orderId: Int)

    fun pay(orderId: Int, payWay: Int, handselStatus: Int)
}
