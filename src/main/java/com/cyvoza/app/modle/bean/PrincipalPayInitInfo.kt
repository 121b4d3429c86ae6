package com.cyvoza.app.modle.bean

/**
 * 充值
 * @param accountName           账户名称
 * @param rechargeItems           可充值项目
 *
 */
data class PrincipalPayInitInfo(
        val accountName: String,
        val rechargeItems: List<RechargeItem>
)
