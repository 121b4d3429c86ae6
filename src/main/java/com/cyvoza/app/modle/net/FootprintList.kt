/*
 * Appends the commodity-footprint browse path to HttpApis.HOST_API on every invoke call.
 */
package com.cyvoza.app.modle.net

object FootprintList : () -> String {
    override fun invoke(): String = HttpApis.HOST_API + "/app/commodity-browse/commodity-footprint.do"
}
