/*
 * Declares address editing: loading, saving or deleting one address by id, listing and adding
 * labels, and loading area info for the province, city and district fields.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IEditAddressPresenter : BasePresenter {
    fun updateAddress(
        addressId: Int,
        labelId: Int,
        realName: String,
        phone: String,
        province: String,
        city: String,
        district: String,
        address: String,
        defaults: Boolean
    )

    fun getAddressDetail(addressId: Int)

    fun deleteAddress(ids: Int)

    fun getLabelList()

    fun getAreaInfo()

    fun addLabel(labelName: String)
}
