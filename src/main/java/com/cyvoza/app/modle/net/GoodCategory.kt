/*
 * Appends the commodity-kind list path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object GoodCategory : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/commodity-kind/list.do"
}
