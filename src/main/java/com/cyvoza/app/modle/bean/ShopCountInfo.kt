/*
 * Wraps a single read-only shopCount integer, so equality compares only that count.
 */
package com.cyvoza.app.modle.bean

data class ShopCountInfo(
    val shopCount: Int
)
