/*
 * Category data for a picker list: kindName is the text shown, and kindList holds its goods
 * categories.
 */
package com.cyvoza.app.modle.bean

import com.contrarywind.interfaces.IPickerViewData

data class CategoryInfo(
    var kindId: Int,
    var kindName: String,
    var logoPath: String,
    var kindList: List<GoodCategoryInfo>,
    var isSelected: Boolean
) : IPickerViewData {
    override fun getPickerViewText(): String {
        return kindName
    }
}
