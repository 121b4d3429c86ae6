package com.cyvoza.app.modle.bean

//查询公美入驻协议地址返回Bean
data class GongMallSignInfo(val contractLink: String)
