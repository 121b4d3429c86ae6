/*
 * Immutable bank detail value holding a bankLisk list, bank name and number, idNumber, name and
 * signId integer.
 */
package com.cyvoza.app.modle.bean

data class UpdateBankDetailInfo(
    val bankLisk: List<BankLisk>,
    val bankName: String,
    val bankNum: String,
    val idNumber: String,
    val name: String,
    val signId: Int
)
