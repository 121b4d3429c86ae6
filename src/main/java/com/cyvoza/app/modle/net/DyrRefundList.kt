/*
 * Appends the earning refund path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object DyrRefundList : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/earning/refund.do"

}
