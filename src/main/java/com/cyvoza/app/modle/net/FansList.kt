/*
 * Appends the fans list path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object FansList : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/fans/list.do"
}
