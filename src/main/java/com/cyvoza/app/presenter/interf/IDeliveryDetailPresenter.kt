/*
 * Declares a delivery detail screen's calls: the order's detail, service info and an order status
 * update.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IDeliveryDetailPresenter : BasePresenter {
    fun deliveryDetail(orderId: Int)
    fun getService()
    fun updateOrder(orderId: Int, status: Int)
}
