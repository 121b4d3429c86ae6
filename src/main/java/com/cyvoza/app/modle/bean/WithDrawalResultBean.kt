/*
 * Wraps a single Int cashApplyId in an immutable data class.
 */
package com.cyvoza.app.modle.bean

data class WithDrawalResultBean(
    val cashApplyId: Int,
)
