/*
 * Carries an order's id, price, payment string and group-buying identifiers, all mutable.
 */
package com.cyvoza.app.modle.bean

data class AliPayInfo(
    var orderId: Int,
    var payPrice: Double,
    var payinfo: String,
    var activityType: Int,
    var groupListId: Int,
    var groupBuyingId: Int
)
