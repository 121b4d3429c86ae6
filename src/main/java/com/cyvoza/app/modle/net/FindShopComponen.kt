/*
 * Appends the web renovation find-shop-componen path to HttpApis.HOST_API each call.
 */
package com.cyvoza.app.modle.net

object FindShopComponen : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/web/renovation/find-shop-componen.do"
}
