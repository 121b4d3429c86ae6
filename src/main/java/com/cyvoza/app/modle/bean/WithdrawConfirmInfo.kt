/*
 * Holds withdrawal confirmation values. Amount, income and tax are Doubles, and cashApplyId is an
 * Int, as in WithDrawalResultBean.
 */
package com.cyvoza.app.modle.bean

data class WithdrawConfirmInfo(
    val amount: Double,
    val bankImage: String,
    val bankName: String, val bankNum: String,
    val cashApplyId: Int,
    val income:Double,
    val remind:String,
    val tax:Double
)
