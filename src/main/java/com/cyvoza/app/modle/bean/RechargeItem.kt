package com.cyvoza.app.modle.bean

/**
 * 充值类型信息
 *
 */
data class RechargeItem(
    val agentType: Int,
    val amount: String,
    val name: String
)
