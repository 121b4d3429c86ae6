/*
 * Callbacks for the after-sales delivery page: the page data, update or cancel results told apart
 * by an Int type, and a service URL.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.DeliveryInfo

/**
 * 售后物流
 */

interface DeliveryDetailView {
    //刷新页面
    fun refreshPage(isSuccess: Boolean, data: DeliveryInfo?)

    //更新物流、撤销售后
    fun onUpdateResponse(isSuccess: Boolean, type: Int)

    fun skipService(isSuccess: Boolean, url: String)
}
