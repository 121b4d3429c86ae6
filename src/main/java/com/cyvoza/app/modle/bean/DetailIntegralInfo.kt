package com.cyvoza.app.modle.bean

/**
 * 积分明细的接口数据
 * */
data class DetailIntegralInfo (
    //	（正代表增加，负代表减少）
    val integral:Int,
    val orderStatus:Int,
    val remark:String
)
