/*
 * Appends the common find-dictionary-data path, outside the app prefix, to HttpApis.HOST_API.
 */
package com.cyvoza.app.modle.net

object GetGuide : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/common/find-dictionary-data.do"
}
