package com.cyvoza.app.modle.bean

/**
 * 介绍: 本金信息 【余额/平台币】
 */
data class PrincipalItem(
        val amount: String, //金额
        val dateTime: String, //日期时间
        val describe: String, //描述
        val orderCode: String //订单编号
)
