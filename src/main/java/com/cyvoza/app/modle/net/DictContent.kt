/*
 * Appends the dictionary content path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object DictContent : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/dictionary/dictContent.do"
}
