/*
 * Appends the coupon obtain path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object GetCoupon : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/coupon/obtain.do"

}
