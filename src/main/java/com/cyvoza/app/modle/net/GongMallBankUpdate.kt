/*
 * Appends the gongmall-bankNum-save bank path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object GongMallBankUpdate : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/bank/gongmall-bankNum-save.do"
}
