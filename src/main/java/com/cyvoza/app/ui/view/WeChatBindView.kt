/*
 * WeChat binding callbacks: the user profile, followed by bind and unbind results, each with a
 * message.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.UserInfo

interface WeChatBindView {

    fun onProfileResponse(isSuccess: Boolean, profileInfo: UserInfo?)

    fun onBindResponse(isSuccess: Boolean, msg: String)

    fun onUnBindResponse(isSuccess: Boolean, msg: String)
}
