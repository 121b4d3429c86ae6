/*
 * Mutable data holder pairing an order id and pay price with a WechatPayInfo payload and activity
 * and group ids.
 */
package com.cyvoza.app.modle.bean

data class PayInfo(
    var orderId: Int,
    var payPrice: Double,
    var payinfo: WechatPayInfo,
    var activityType: Int,
    var groupListId: Int,
    var groupBuyingId: Int
)
