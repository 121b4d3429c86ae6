/*
 * Immutable record with Double x, y, w, h, String px, py, pw, ph, an id, links and a delete flag.
 */
package com.cyvoza.app.modle.bean

data class Area(
    val customLink: String,
    val goodsImgUrl: String,
    val h: Double,
    val id: Long,
    val isDel: Boolean,
    val ph: String,
    val pw: String,
    val px: String,
    val py: String,
    val url: String,
    val w: Double,
    val x: Double,
    val y: Double
)
