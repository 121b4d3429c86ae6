package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.CategoryInfo

/**
 * 类目
 */

interface CategoryFView {
    //加载分类数据
    fun onCategoryResponse(isSuccess: Boolean, data: List<CategoryInfo>?)
}
