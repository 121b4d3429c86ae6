/*
 * Holds withdrawal details as an immutable data class with generated equality, hashing and copy.
 */
package com.cyvoza.app.modle.bean

data class WithDrawalInfoBean(
    val bankName: String?,
    val bankNum: String,
    val idNumber: String,
    val name: String,
    val remind: String,
    val signId: Int,
    val useAmount: Double,
    val taxRate: String,
    val isSign:Boolean,
    val isViewOption:Boolean,
    val noticeCommon:String,
    val noticeSpecial:String,
    val operationType:Int,
)
