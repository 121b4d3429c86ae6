package com.cyvoza.app.modle.bean

/**
 * 介绍: 预售区的数据
 */
data class PreSaleIndexInfo(
        val bannerList: List<Banner>,
        val brandList: List<Brand>,
        val preSaleList: List<PreSale>,
        val publishLis: List<PublishLi>,
        val recommendList: List<Recommend>
)
