/*
 * Appends the gongmall-bankNum-detail bank path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object GongMallBankNumDetail : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/bank/gongmall-bankNum-detail.do"
}
