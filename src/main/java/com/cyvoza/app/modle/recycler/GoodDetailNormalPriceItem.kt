package com.cyvoza.app.modle.recycler

/**
 * 描述：商品详情普通商品 价格item
 */
data class GoodDetailNormalPriceItem(
    val dealPrice: String,
    val costPrice: String
) : BaseRecyclerItem()
