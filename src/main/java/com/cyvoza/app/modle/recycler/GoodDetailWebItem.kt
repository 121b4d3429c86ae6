package com.cyvoza.app.modle.recycler

/**
 * @Description  商品详情-详情信息
 */
data class GoodDetailWebItem(val content: String) : BaseRecyclerItem()
