package com.cyvoza.app.modle.bean

/**
 * WeChat's answer to the OAuth code exchange, keeping the token and the user's openid.
 */
class WechatLoginInfo {
    /**
     * The snake-case names match the keys of WeChat's response and are parsed by name, so renaming
     * them breaks parsing.
     */
    var access_token: String = ""
    var openid: String = ""
}
