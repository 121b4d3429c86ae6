/*
 * Appends the commodity specifica path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object GoodSpec : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/commodity/specifica.do"
}
