package com.cyvoza.app.modle.recycler

/**
 * 描述：商品详情规格item
 */
data class GoodDetailSpecItem(
    val propertyName: String
) : BaseRecyclerItem()
