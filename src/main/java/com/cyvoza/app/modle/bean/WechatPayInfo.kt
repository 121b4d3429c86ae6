package com.cyvoza.app.modle.bean

import com.google.gson.annotations.SerializedName

/**
 * The WeChat pay request the server signs for an order; packageX holds the "package" field.
 */
class WechatPayInfo {
    var appid: String = ""
    var partnerid: String = ""
    var prepayid: String = ""
    /**
     * Kotlin reserves package, so the property is renamed and the annotation keeps the JSON key.
     */
    @SerializedName("package")
    var packageX: String = ""
    var noncestr: String = ""
    var timestamp: String = ""
    var sign: String = ""
}
