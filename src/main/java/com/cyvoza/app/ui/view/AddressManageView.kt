/*
 * Receives the result of loading the address list; the list may be null.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.AddressInfo

/**
 * 收货地址管理
 */

interface AddressManageView {
    fun onAddressListResponse(isSuccess: Boolean, data: List<AddressInfo>?)
}
