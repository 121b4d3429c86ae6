package com.cyvoza.app.modle.bean

/**
 * @describe 标签
 */
data class LabelInfo(
    var labelId:Int,
    var labelName:String,
    var isSelected:Boolean
)
