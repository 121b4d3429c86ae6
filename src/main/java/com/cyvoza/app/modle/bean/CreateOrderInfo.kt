package com.cyvoza.app.modle.bean

/**
 * 创建订单信息
 * */
data class CreateOrderInfo(
    // 生成的订单id
    var orderId: Int,
    // 支付总金额
    var payPrice: Double,
    // 订单自动关闭倒计时
    var seconds: Long,
    val handselStatus: Int,
)
