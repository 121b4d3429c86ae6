/*
 * Immutable value type; generated equals, hashCode, copy and toString cover all seven properties.
 */
package com.cyvoza.app.modle.bean

data class BankDefaultInfo(
        val bankName: String,
        val bankNum: String,
        val idNumber: String,
        val isHavingData: Boolean,
        val name: String,
        val remind: String,
        val signId: Int
)
