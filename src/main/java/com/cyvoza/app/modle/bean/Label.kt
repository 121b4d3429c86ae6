package com.cyvoza.app.modle.bean

/**
 * @describe 标签
 */
data class Label(
    val labelId: Int,
    val labelName: String
)
