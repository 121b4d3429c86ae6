/*
 * Data class describing one element; list is its only var, so it can be reassigned after
 * construction.
 */
package com.cyvoza.app.modle.bean

/**
 * height, margin, spokes, type and width have no defaults and must be passed.
 */
data class Element(
        val area: List<Area>? = null,
        val goodsStyle : String? = null,   //	默认样式：无限制-default，大图-max，横向滑动大图-scroll，小图-mini
        val height: Double,
        val ids: List<Int>? = null,
        val imgUrl: String? = null,
        val layout: String? = null,
        var list: List<HomeBanner>? = null,
        val margin: Int,
        val spokes : Boolean, //是否点亮
        val type: String,
        val width: Int
)
