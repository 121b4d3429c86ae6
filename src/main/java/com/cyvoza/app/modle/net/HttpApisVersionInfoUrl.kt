package com.cyvoza.app.modle.net

/**
 * 获取升级信息
 */
val VERSION_INFO = { HttpApis.HOST_API + "/app/version/check.do" }
