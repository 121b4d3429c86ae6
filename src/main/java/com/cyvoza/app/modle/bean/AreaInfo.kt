package com.cyvoza.app.modle.bean

import com.contrarywind.interfaces.IPickerViewData

/**
 * One node of the province / city / district tree; the picker shows its value.
 */
class AreaInfo : IPickerViewData {
    var areaCode: String = ""
    var value: String = ""
    /**
     * A node with no children ends its branch of the tree.
     */
    var children: MutableList<AreaInfo> = arrayListOf()

    /**
     * The picker shows the name; areaCode never appears.
     */
    override fun getPickerViewText(): String {
        return value
    }
}
