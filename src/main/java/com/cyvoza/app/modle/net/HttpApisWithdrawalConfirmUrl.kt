package com.cyvoza.app.modle.net

/**
 * 提现接口
 */
val WITHDRAWAL_CONFIRM = { HttpApis.HOST_API + "/app/bank/gongmall-cash-confirm.do" }
