/*
 * Binds first-level category rows, highlighting the selected category with white text on a filled
 * background and drawing a top line above the first row only.
 */
package com.cyvoza.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.CategoryInfo

/**
 *@description     一级分类适配器
 **/
class FirstCategoryAdapter( layoutResId:Int, data: List<CategoryInfo>?): BaseQuickAdapter<CategoryInfo, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: CategoryInfo) {
        val tvFirstCategory = R.id.tv_first_category
        // Both branches set visibility, so a recycled row that was once first does not keep its
        // line.
        if (helper.layoutPosition == 0) {
            helper.setVisible(R.id.view_top_line, true)
        } else {
            helper.setVisible(R.id.view_top_line, false)
        }
        helper.setText(tvFirstCategory, item.kindName)
        // Colors and backgrounds are set in both states for the same reason; the result of
        // getColor is asserted non-null.
        if (item.isSelected) {
            val color = Global.getColor(R.color.colorWhite)!!
            helper.setTextColor(tvFirstCategory, color)

            helper.setBackgroundRes(tvFirstCategory, R.drawable.shape_bg_first_category)
        } else {
            val color = Global.getColor(R.color.color_626262)!!
            helper.setTextColor(tvFirstCategory, color)
            helper.setBackgroundRes(tvFirstCategory, R.drawable.shape_transparent)
        }
    }
}
