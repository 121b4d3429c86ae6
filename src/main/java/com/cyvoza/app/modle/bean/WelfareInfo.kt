/*
 * Holds mutable linkPath and logoPath strings, and equality and hashCode depend on both.
 */
package com.cyvoza.app.modle.bean

data class WelfareInfo(
    var linkPath: String,
    var logoPath: String
)
