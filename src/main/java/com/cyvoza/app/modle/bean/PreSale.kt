package com.cyvoza.app.modle.bean

/**
 * 介绍:预售商品详情需要的数据
 */
data class PreSale(
        val bookingActivityId: Int,
        val commodityId: Int,
        val commodityName: String,
        val dealPrice: String,
        val endTime: Long,
        val handsel: String,
        val handselDeductPrice: String,
        val picturePath: String,
        val serverTime: Long,
        val inventory: Int,
        var isPreSaling: Boolean, //是否开始预售,true为是预售,false为未开始
        val startTime: Long,
        var remainTime:Long = -1L
)
