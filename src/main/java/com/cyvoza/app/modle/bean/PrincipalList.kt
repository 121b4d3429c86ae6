/*
 * Holds a user's principal account summary, with its amounts kept as strings, a refund flag and a
 * list of items.
 */
package com.cyvoza.app.modle.bean

data class PrincipalList(
    val isRefundable: Boolean,
    val list: List<PrincipalItem>,
    val principalBalance: String,
    val principalFrozen: String,
    val principalSell: String,
    val type: String,
    val principalDesc: String,
    val userId: Int
)
