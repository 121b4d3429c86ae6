package com.cyvoza.app.modle.recycler.footprint

import com.cyvoza.app.modle.bean.GoodInfo

/**
 * 商品类型的item
 * [footTime] 足迹时间
 */
class GoodItem(val goodInfo: GoodInfo, isEdit: Boolean, isSelected: Boolean = false, val footTime: String) : BaseFootItem(isEdit, isSelected) {
}
