/*
 * Immutable single-field value type; two instances are equal when their bankName strings match.
 */
package com.cyvoza.app.modle.bean

data class BankLisk(
        val bankName: String
)
