package com.cyvoza.app.modle.net

/**
 * 余额提现地址
 */
val WITH_DRAWAL = { HttpApis.HOST_API + "/wap/index.html#/withdrawal" }
