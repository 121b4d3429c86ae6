package com.cyvoza.app.modle.bean

/**
 * 充值
 * @param chargeId           充值主键id
 * @param payPrice           充值金额
 * @param payinfo  微信充值信息
 *
 */
data class PrincipalPayInfo(
        var chargeId: Int,
        var payPrice: Double,
        var payinfo: WechatPayInfo
)
