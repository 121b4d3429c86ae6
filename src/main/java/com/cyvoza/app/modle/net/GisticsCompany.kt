/*
 * Appends the logistics list path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object GisticsCompany : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/logistics/list.do"
}
