/*
 * Appends the commodity-comment list path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object GoodComment : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/commodity-comment/list.do"
}
