package com.cyvoza.app.modle.recycler.footprint

/**
 * 日期类型的item
 * [date] 日期
 */
class DateItem(val date: String, isEdit: Boolean, isSelected: Boolean = false) : BaseFootItem(isEdit, isSelected) {
}
