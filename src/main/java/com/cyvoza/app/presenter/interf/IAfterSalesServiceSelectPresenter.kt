/*
 * Declares one call that fetches refund goods for an order and order detail by type.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IAfterSalesServiceSelectPresenter : BasePresenter {

    fun getRefundGoodList(orderId: Int, orderDetailId: Int, type: Int)
}
