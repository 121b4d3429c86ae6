package com.cyvoza.app.ui.view

/**
 * 使用邀请码
 */

interface InviteCodeView {
    //绑定邀请码
    fun onBindResult(isSuccess: Boolean, msg: String)
}
