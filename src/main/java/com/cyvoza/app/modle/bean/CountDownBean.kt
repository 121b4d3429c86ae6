package com.cyvoza.app.modle.bean

/**
 * 倒计时Bean
 */
data class CountDownBean(
    var id: Int,//活动id
    var isActivity: Boolean,
    var isActiving: Boolean,

    val startTime: Long,//开抢时间
    val endTime: Long,//    结束时间
    var timeLables: List<String>? = null,
)
