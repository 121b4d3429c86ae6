/*
 * Appends the user-identity list path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object IdentityList : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/user-identity/list.do"
}
