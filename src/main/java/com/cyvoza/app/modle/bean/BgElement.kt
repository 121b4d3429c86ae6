/*
 * Immutable four-field value type; bgColor and type are kept as raw strings and are not parsed
 * here.
 */
package com.cyvoza.app.modle.bean

data class BgElement(val bgColor: String, val hasMargin: Boolean, val title: String,
                     val type: String)
