package com.cyvoza.app.modle.net

/**
 * 微信登录
 */
val WECHAT_LOGIN = { HttpApis.HOST_API + "/app/wechat-login.do" }
