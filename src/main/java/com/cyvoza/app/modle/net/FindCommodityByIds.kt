/*
 * Appends the web renovation find-commodity-by-ids path to HttpApis.HOST_API each call.
 */
package com.cyvoza.app.modle.net

object FindCommodityByIds : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/web/renovation/find-commodity-by-ids.do"
}
