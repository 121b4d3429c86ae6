/*
 * Immutable record of one keyed entry with its description, status flag and timestamps.
 */
package com.cyvoza.app.modle.bean

data class AppAlertInfo(
    val createTime: String,
    val description: String,
    val dicId: Int,
    val keyName: String,
    val keyValue: String,
    val status: Boolean,
    val updateTime: String
)
