/*
 * Appends the commodity-activity calculate path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object DiscountCount : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/commodity-activity/calculate.do"
}
