package com.cyvoza.app.modle.net

/**
 * 代言福利说明接口
 */
val WELFARE_DETAIL = { HttpApis.HOST_API + "/app/dictionary/welfare-detail.do" }
