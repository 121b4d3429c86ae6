/*
 * Appends the gongmall-sign bank path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

/**
 * 供贸签约
 */
object GongMallSign : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/bank/gongmall-sign.do"
}
