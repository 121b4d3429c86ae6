/*
 * Gathers the fields of an order-creation request. Each getValue overload copies from one source
 * object and turns nulls into empty strings. The address-array and address-item overloads both
 * write province, city and district, so whichever runs last wins.
 */
package com.cyvoza.app.modle.bean

import com.cyvoza.app.modle.recycler.orderdetail.AddressLayoutItem

class CreateOrderRequestParam {
    var realBalance: Double = 0.0
    var previewId: String = ""
    /**
     * -1 stays until a discount option supplies a coupon id.
     */
    var mCouponId: Int = -1
    var isIntegral: Boolean = true

    var mRealName: String = ""
    var mPhone: String = ""
    var mProvince: String = ""
    var mCity: String = ""
    var mDistrict: String = ""
    var mAddress: String = ""

    var mIdCard: String = ""
    var mIdCardOpposite: String = ""
    var mIdCardPositive: String = ""
    var mMessage: String = ""
    var mIdName: String = ""

    fun getValue(userIdentity: IdentityListInfo) {
        mIdCard = userIdentity.idCard ?: ""
        mIdCardOpposite = userIdentity.idCardOpposite ?: ""
        mIdCardPositive = userIdentity.idCardPositive ?: ""
        mIdName = userIdentity.realName ?: ""
    }

    fun getValue(previewDiscountOptionInfo: PreviewDiscountOptionInfo) {
        mCouponId = previewDiscountOptionInfo.userCouponId
        isIntegral = previewDiscountOptionInfo.isUseDeduct
        // Balance is counted only when the option says to use it. For example, realBalance 12.5
        // with isUseBalance false gives 0.0.
        realBalance = if (previewDiscountOptionInfo.isUseBalance) previewDiscountOptionInfo.realBalance else 0.0
    }

    /**
     * Needs at least three entries, in the order province, city, district; a shorter array throws.
     */
    fun getValue(addressSelectArray: Array<String>) {
        mProvince = addressSelectArray[0]
        mCity = addressSelectArray[1]
        mDistrict = addressSelectArray[2]
    }

    //收货地址
    fun getValue(addressLayoutItem: AddressLayoutItem) {
        mRealName = addressLayoutItem.name ?: ""
        mPhone = addressLayoutItem.phone ?: ""
        mProvince = addressLayoutItem.province ?: ""
        mCity = addressLayoutItem.city ?: ""
        mDistrict = addressLayoutItem.district ?: ""
        mAddress = addressLayoutItem.deliveryAddress ?: ""
    }
}
