package com.cyvoza.app.modle.recycler

import com.cyvoza.app.modle.bean.GoodDetailInfo

/**
 * 描述：相似商品 item
 */
data class GoodDetailSimilarItem(
    val commodityId: Int,
    val similarList: List<GoodDetailInfo.SimilarListBean>
) : BaseRecyclerItem()
