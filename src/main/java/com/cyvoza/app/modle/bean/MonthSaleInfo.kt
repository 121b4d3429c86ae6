package com.cyvoza.app.modle.bean

/**
 * @describe 月交易详情
 */
data class MonthSaleInfo(
    var createTime:String,
    var fee:Double,
    var salesAmount:Double
)
