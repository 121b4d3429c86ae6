/*
 * Mutable data class for one integral entry: amount as text, a flag, a type code, a remark and a
 * time.
 */
package com.cyvoza.app.modle.bean

data class IntegralDetailInfo(
    var integral: String,
    var status: Boolean,
    var type: Int,
    var remark:String,
    var createTime:String
)
