package com.cyvoza.app.utils

object StringUtils {

    /**
     * Wraps a spec value for display between prefix and suffix, e.g. ("100", "", "元") gives
     * "100元". A null value counts as empty.
     */
    fun formatArrayToString(value: String?, prefix: String, suffix: String): String {
        return prefix + (value ?: "") + suffix
    }

    /**
     * Writes the ids as a JSON array in their given order, e.g. [3, 12] gives "[3,12]". The spec
     * table of the goods detail uses such strings as keys.
     */
    fun formatArrayToJsonString(array: IntArray): String {
        // No spaces after the commas and the order is kept. [12,3] and [3,12] are different keys.
        return array.joinToString(",", "[", "]")
    }
}
