/*
 * Appends the commodity list path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object GoodList : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/commodity/list.do"
}
