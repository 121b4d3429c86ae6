package com.cyvoza.app.modle.net

/**
 * 余额提现接口
 */
val WITHDRAWAL = { HttpApis.HOST_API + "/app/bank/principal-apply.do" }
