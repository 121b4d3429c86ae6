/*
 * Immutable three-field value type; generated equals and copy cover imgUrl, value and type.
 */
package com.cyvoza.app.modle.bean

data class Banner(val imgUrl: String, val value: String, val type: Int)
