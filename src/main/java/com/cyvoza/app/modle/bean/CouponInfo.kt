package com.cyvoza.app.modle.bean

/**
 * One of the user's coupons on the coupon page; the amounts are shown as received.
 */
class CouponInfo {
    var couponId: Int = 0
    var couponName: String = ""
    /**
     * Amounts are text as received; parse them before comparing, since as text "9" sorts after
     * "10".
     */
    var subtractAmount: String = ""
    var fullAmount: String = ""
    var startTime: String = ""
    var endTime: String = ""
    var remark: String = ""
}
