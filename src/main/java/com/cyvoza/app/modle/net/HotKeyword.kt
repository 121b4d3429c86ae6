/*
 * Appends the search-word list path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object HotKeyword : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/search-word/list.do"
}
