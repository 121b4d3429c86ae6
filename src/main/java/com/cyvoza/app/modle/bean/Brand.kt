/*
 * Immutable four-field value type with snake_case property names; equality compares all four
 * properties.
 */
package com.cyvoza.app.modle.bean

data class Brand(val brand_id: Int, val brand_name: String, val count: Int, val logo_path: String)
