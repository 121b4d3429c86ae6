package com.cyvoza.app.modle.net

/**
 * 获取提现金额页面数据
 */
val WITHDRAWAL_INFO = { HttpApis.HOST_API + "/app/bank/cashWithdrawalInit.do" }
