package com.cyvoza.app.modle.bean

/**
 * Coupons for the coupon dialog: those the user may still claim and those already held.
 */
class CouponDialogInfo {
    var mayObtainList: List<CouponBean> = arrayListOf()
    var hasObtainList: List<CouponBean> = arrayListOf()

    /**
     * The same fields as CouponInfo without remark, but a separate type; one can't be passed where
     * the other is expected.
     */
    class CouponBean {
        var couponId: Int = 0
        var couponName: String = ""
        var subtractAmount: String = ""
        var fullAmount: String = ""
        var startTime: String = ""
        var endTime: String = ""
    }
}
