package com.cyvoza.app.modle.bean

/**
 * 介绍:预览 退款金额信息
 */
data class PreviewRefundAmountInfo(
        val payWay: String, //付款方式
        val balanceAmount: String, //余额支付金额
        val thirdPartyAmount: String //第三方支付金额
)
