package com.cyvoza.app.modle.bean

import java.io.Serializable

/**
 * The goods of an order that after-sales can be applied for.
 */
class RefundOrderInfo {
    var list: List<ListBean> = arrayListOf()

    /**
     * One good; the selection screen marks it selected and bounds quantity by maxQuantity, then
     * passes the selected ones on in a Serializable list.
     */
    class ListBean : Serializable {
        var orderDetailId: Int = 0
        var commodityName: String = ""
        var logoPath: String = ""
        var propertyNameValue: String = ""
        var price: Double = 0.0
        var avgPayPrice: Double = 0.0
        // Only the selection screen keeps quantity within maxQuantity; nothing here stops it from
        // going above that or below zero.
        var quantity: Int = 0
        var maxQuantity: Int = 0
        var isSelected: Boolean = false
    }
}
