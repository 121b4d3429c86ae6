package com.cyvoza.app.ui.view

/**
 * 手机号登录
 */
interface PhoneLoginView {
    /**
     * Reports whether the SMS code request succeeded, and msg explains the result.
     */
    fun onSmsResponse(isSuccess: Boolean, msg: String)

    /**
     * isSuccess reports whether login succeeded, and msg explains it.
     */
    fun onLoginResult(isSuccess: Boolean, msg: String)

    /**
     * Invite page opened after login when an invite code is still needed.
     */
    fun navToInvitePage(msg: String)
}
