/*
 * Appends the gongmall-card-init bank path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object GongMallCardInit : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/bank/gongmall-card-init.do"
}
