/*
 * Builds a web page link ending in an empty commodityId value for callers to append.
 */
package com.cyvoza.app.modle.net

object HtmlGoodDetail : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/wap/index.html#/goods?commodityId="
}
