package com.cyvoza.app.modle.recycler.footprint

import com.cyvoza.app.modle.recycler.BaseRecyclerItem

/**
 * 足迹相关item的基类
 * [isEdit] 是否处于编辑状态，默认为false
 * [isSelected] 是否被选中，默认为false
 */
open class BaseFootItem(var isEdit: Boolean = false,
                        var isSelected: Boolean = false) :
        BaseRecyclerItem() {
}
