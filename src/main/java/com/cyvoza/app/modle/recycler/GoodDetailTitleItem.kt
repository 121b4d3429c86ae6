package com.cyvoza.app.modle.recycler

/**
 * @Description 功能： 商品名称、副标题、标签、提示信息
 */
data class GoodDetailTitleItem(val commodityName: String,
                               val subtitle: String,
                               val labelList: ArrayList<String>? = null,
                               var isPreSale: Boolean,
                               val fullCommodityTips: String?
                               ) : BaseRecyclerItem()
