/*
 * Holds the name, phone, region and street fields of one address row in a recycler list. The
 * fields are mutable so an existing item can be reloaded in place through refresh. The companion
 * builds items in two ways: from an order, which is never marked default or selectable, or from a
 * saved address, which keeps its default flag and is selectable.
 */
package com.cyvoza.app.modle.recycler.orderdetail

import android.text.TextUtils
import com.cyvoza.app.modle.bean.AddressInfo
import com.cyvoza.app.modle.bean.OrderDetailInfo
import com.cyvoza.app.modle.recycler.BaseRecyclerItem

class AddressLayoutItem(
    var name: String?,
    var phone: String?,
    var province: String?,
    var city: String?,
    var district: String?,
    var deliveryAddress: String?,
    var isDefault: Boolean,
    var isNeedSelect: Boolean
) : BaseRecyclerItem() {
    /**
     * Overwrites every field from addressInfo. On null, the text fields become empty strings and
     * isDefault becomes false, so no stale values remain. Both branches set isNeedSelect to true.
     */
    fun refresh(addressInfo: AddressInfo?) {
        if (addressInfo != null) {
            name = addressInfo.realName
            phone = addressInfo.phone
            province = addressInfo.province
            city = addressInfo.city
            district = addressInfo.district
            deliveryAddress = addressInfo.address
            isDefault = addressInfo.defaults
            isNeedSelect = true
        } else {
            name = ""
            phone = ""
            province = ""
            city = ""
            district = ""
            deliveryAddress = ""
            isDefault = false
            isNeedSelect = true
        }
    }

    companion object {
        /**
         * For team orders, the street address is always cleared. The phone is masked only when it
         * has at least 11 characters; shorter phones pass through unchanged.
         */
        fun adapter(orderDetailInfo: OrderDetailInfo, isTeam: Boolean): AddressLayoutItem {
            var address = orderDetailInfo.deliveryAddress
            var phone = orderDetailInfo.phone
            if (isTeam) {
                //隐藏手机号的第4-7位，并去掉收货地址
                if (!TextUtils.isEmpty(phone) && phone!!.length >= 11) {
                    // For example, "12345678901" keeps characters 0–2 and 7–10, giving
                    // "123****8901".
                    phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length)
                    address = ""
                } else {
                    address = ""
                }
            }
            return AddressLayoutItem(orderDetailInfo.realName,
                phone,
                orderDetailInfo.province,
                orderDetailInfo.city,
                orderDetailInfo.district,
                address,
                false,
                false)
        }

        /**
         * Copies the saved address as it is, keeps its default flag and marks the row selectable.
         */
        fun adapter(addressInfo: AddressInfo): AddressLayoutItem {
            return AddressLayoutItem(addressInfo.realName,
                addressInfo.phone,
                addressInfo.province,
                addressInfo.city,
                addressInfo.district,
                addressInfo.address,
                addressInfo.defaults,
                true)
        }
    }

}
