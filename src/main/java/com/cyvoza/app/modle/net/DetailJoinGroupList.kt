/*
 * Appends the join-group-list order path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object DetailJoinGroupList : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/order/joinGroupList.do"
}
