/*
 * Receives the refund order data for an order's after-sales step; it may be null.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.RefundOrderInfo

/**
 * 订单售后
 */

interface AfterSalesServiceSelectView {
    fun onRefundGoodResponse(data: RefundOrderInfo?)
}
