/*
 * Appends the user-shopcar getShopCount path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object GetShopCount : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/user-shopcar/getShopCount.do"
}
