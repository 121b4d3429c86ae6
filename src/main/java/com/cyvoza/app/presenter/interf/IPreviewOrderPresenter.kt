package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.CreateOrderRequestParam

/**
 * Presenter for creating an order, paying for it and fetching the freight.
 */
interface IPreviewOrderPresenter : BasePresenter {

    fun createOrder(createOrderRequestParam: CreateOrderRequestParam)

    fun pay(orderId: Int, payWay: Int, handselStatus: Int)

    /**
     * Freight is looked up by preview id and province.
     */
    fun getFreight(previewId: String, province: String)
}
