package com.cyvoza.app.modle.recycler

import com.cyvoza.app.modle.bean.GoodDetailInfo

/**
 * 描述：商品详情预售商品 item
 */
data class GoodDetailPreSaleItem(
    var isPreSale: Boolean,
    val preSale: GoodDetailInfo.PreSale,
    val dealPrice: String   //最小规格的售价
) : BaseRecyclerItem()
