/*
 * Holds shared request and response codes plus the app identifiers used to set up WeChat, Bugly
 * and Umeng.
 */
package com.cyvoza.app.global

object Constants {
    val CODE_REQUEST = 10
    val CODE_RESPONSE = 11

    // 微信申请的 APP_ID
    val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

    val WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET"


    // 腾讯的appid
    val BUGLY_ID = "YOUR_BUGLY_APP_ID"

    //友盟的appkey
    val YOUMENG_KEY = "YOUR_UMENG_APP_KEY"
}
