/*
 * Holds withdrawal account details. Here useAmount is a String, unlike the Double in
 * WithDrawalInfoBean.
 */
package com.cyvoza.app.modle.bean

data class WithDrawalInfoBean2(
    val bankName: String,
    val accountName: String,
    val accountNo: String,
    val idCard: String,
    val isInit: Boolean,
    val useAmount: String,
)
