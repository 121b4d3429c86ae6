/*
 * Callbacks for login: SMS and login results with messages, and two hand-offs, one to phone login
 * and one to the invite page.
 */
package com.cyvoza.app.ui.view

/**
 * 登录
 */

interface LoginOptionView {
    fun onSmsResponse(isSuccess: Boolean,msg:String)
    fun onLoginResult(b: Boolean,msg:String)
    fun navToPhoneLogin(
        msg:String,
        openid: String,
        unionid: String,
        nickName: String,
        logoPath: String,
        province: String,
        city: String,
        country: String
    )
    fun navToInvitePage(msg:String)
}
