/*
 * Builds the web page link whose hash route is #/home, with no query parameters.
 */
package com.cyvoza.app.modle.net

object Index : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/wap/index.html#/home"
}
