package com.cyvoza.app.modle.net

/**
 * 获取提现金额页面数据
 */
val WITHDRAWAL_CONFIRM_INFO = { HttpApis.HOST_API + "/app/bank/gongmall-cash-confirm-init.do" }
