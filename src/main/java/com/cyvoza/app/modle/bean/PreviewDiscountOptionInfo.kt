/*
 * Holds coupon, balance and platform-coin deduction amounts; assigning any of the three use flags
 * notifies registered observers, while amounts and the coupon id change silently.
 */
package com.cyvoza.app.modle.bean

import java.util.Observable

/**
 * 介绍: 抵用选项信息
 */
class PreviewDiscountOptionInfo : Observable() {
    //优惠券
    var couponSubtract = 0.0
    var userCouponId = -1
    //前端抵用
    var isUseCoupon = true
        set(value) {
            field = value
            // Without setChanged first, notifyObservers does nothing.
            setChanged()
            notifyObservers()
        }
    //余额
    var realBalance = 0.0
    var isUseBalance = true
        set(value) {
            field = value
            setChanged()
            notifyObservers()
        }
    //平台币可抵用金额
    var deductPrice = 0.0
    var isUseDeduct = true
        set(value) {
            field = value
            setChanged()
            notifyObservers()
        }
}
