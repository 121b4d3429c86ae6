/*
 * Appends the user-shopcar empty path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object EditCarState : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/user-shopcar/empty.do"
}
