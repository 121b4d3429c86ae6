/*
 * Callbacks for the goods-detail coupon dialog: loading its data, then claiming a coupon.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.CouponDialogInfo

/**
 * 商品详情优惠券领取对话框
 */

interface GoodDetailCoupon {
    fun showCouponDialog(isSuccess: Boolean, data: CouponDialogInfo?)
    fun onGetCouponResponse(isSuccess: Boolean, msg: String)
}
