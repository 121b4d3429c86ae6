/*
 * Appends the find-app-alert path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object FindAppAlter : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/alert/find-app-alert.do"
}
