package com.cyvoza.app.modle.bean

//获取一级分类列表数据
data class FirstCategoryInfo(var isSelected: Boolean, var name: String)
