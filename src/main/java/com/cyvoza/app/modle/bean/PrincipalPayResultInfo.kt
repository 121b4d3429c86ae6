package com.cyvoza.app.modle.bean

/**
 * 充值结果
 * @param isCallBack 是否需要回调
 * @param recommendList           推荐商品
 * @param successTips           充值成功提示
 * @param weChatPicture 微信公众号图片
 * @param weChatNumber  微信公众号
 *
 */
data class PrincipalPayResultInfo(
        val isCallBack:Boolean,
        val recommendList: List<Recommend>,
        val successTips: String,
        val weChatPicture: String,
        val weChatNumber: String
)
