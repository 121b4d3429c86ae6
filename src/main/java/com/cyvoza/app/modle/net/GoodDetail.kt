/*
 * Appends the newCommodity detail path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object GoodDetail : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/newCommodity/detail.do"
}
