/*
 * Holds one item's logo path, name, property value, unit price, quantity and total as mutable
 * fields, plus read-only handsel fields, pay price and tail pay time.
 */
package com.cyvoza.app.modle.bean

data class PaySuccessGoodInfo(
    var logoPath: String,
    var price: Double,
    var quantity: Int,
    var totalPrice: Double,
    var propertyValue: String,
    var commodityName: String,
    val handsel: Double,
    val handselDeductPrice: Double,
    val handselStatus: Int,
    val payPrice: Double,
    val tailPayTime: String
)
