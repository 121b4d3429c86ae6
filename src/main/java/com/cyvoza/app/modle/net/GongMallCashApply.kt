/*
 * Appends the gongmall-cash-apply bank path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object GongMallCashApply : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/bank/gongmall-cash-apply.do"
}
