package com.cyvoza.app.modle.bean

/**
 * Amounts are held as strings exactly as received, so the fields are not summed or compared here.
 */
data class AssetInfo(
        val balance :String,  //可提现金额
        val totalAmount: String,  //总金额
        val withdrawalAmount :String, //提现中金额
        val helpInfo :String //帮助信息
)
