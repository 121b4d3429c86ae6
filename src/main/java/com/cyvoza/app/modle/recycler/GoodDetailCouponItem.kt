/*
 * Coupon row per commodity; coupon info starts null and can be set later.
 */
package com.cyvoza.app.modle.recycler

import com.cyvoza.app.modle.bean.CouponDialogInfo

data class GoodDetailCouponItem(
    val commodityId:Int,
    var couponDialogInfo: CouponDialogInfo? = null
) : BaseRecyclerItem()
