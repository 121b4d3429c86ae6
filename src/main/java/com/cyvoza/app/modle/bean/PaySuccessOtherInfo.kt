/*
 * Holds advert and recommended goods lists, both optional and null by default, plus required
 * weChatNumber and weChatPicture strings.
 */
package com.cyvoza.app.modle.bean

data class PaySuccessOtherInfo(
    var payAdvertList: List<Advert>? = null,
    val recommendCommodityList: List<GoodInfo>? = null,
    val weChatNumber: String,
    val weChatPicture: String
)
