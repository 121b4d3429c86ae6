package com.cyvoza.app.modle.bean

/**
 * The WeChat user profile, sent on to the server to log in or bind the account.
 */
class WechatUserInfo {
    /**
     * The names follow WeChat's user-info keys, so renaming any of them stops it being filled.
     */
    var openid: String = ""
    var unionid: String = ""
    var nickname: String = ""
    var headimgurl: String = ""
    var province: String = ""
    var city: String = ""
    var country: String = ""
}
