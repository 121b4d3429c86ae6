/*
 * Mutable picker row that implements IPickerViewData, so pickers can list it directly.
 */
package com.cyvoza.app.modle.bean

import com.contrarywind.interfaces.IPickerViewData

data class BankListInfo(
        var bankName: String,
        var bankCode: String
) : IPickerViewData {
    /**
     * The picker label is bankName alone, so bankCode never appears on screen.
     */
    override fun getPickerViewText(): String {
        return bankName
    }

}
