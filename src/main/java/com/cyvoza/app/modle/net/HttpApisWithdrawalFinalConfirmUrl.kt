package com.cyvoza.app.modle.net

/**
 * 此接口是最后确认提现接口
 */
val WITHDRAWAL_FINAL_CONFIRM = { HttpApis.HOST_API + "/app/bank/cashConfirm.do" }
