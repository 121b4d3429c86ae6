package com.cyvoza.app.modle.bean

/**
 * 名称：商品上新列表
 * @param commodityId           商品id
 * @param commodityName         商品名称
 * @param commodityPublishId    发布id
 * @param logoPath              图片路径
 * @param publishDate           发布时间
 * @param sellPoint             卖点
 *
 */
data class PublishLi(
    val commodityId: Int,
    val commodityName: String,
    val commodityPublishId: Int,
    val logoPath: String,
    val publishDate: String,
    val sellPoint: String
)
