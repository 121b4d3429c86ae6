package com.cyvoza.app.modle.bean

//返回足迹数据
data class FootPrintInfo(
    val footTime: String,
    val footTimeList: ArrayList<Recommend>
)
