/*
 * Builds a web page link with isApp=1 fixed and agentSaidId left empty for callers.
 */
package com.cyvoza.app.modle.net

object HtmlSpeakerDetail : () -> String {
    override fun invoke(): String {
        return HttpApis.HOST_API + "/wap/index.html#/spokerMan?isApp=1&agentSaidId="
    }
}
