package com.cyvoza.app.modle.net

/**
 * 获取用户信息
 */
val USER_PROFILE = { HttpApis.HOST_API + "/app/user/info.do" }
