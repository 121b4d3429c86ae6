package com.cyvoza.app.modle.net

/**
 * 获取商品分享的小程序二维码图片
 */
val WX_SHARE_MINI_IMG = { HttpApis.HOST_API + "/app/commodity/getminiqrQr.do" }
