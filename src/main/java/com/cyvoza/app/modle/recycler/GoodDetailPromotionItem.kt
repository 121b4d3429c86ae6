package com.cyvoza.app.modle.recycler

import com.cyvoza.app.modle.bean.GoodDetailInfo

/**
 * 描述：商品详情活动 优惠item
 */
data class GoodDetailPromotionItem(
    val activeList: List<GoodDetailInfo.ActivityListBean>
) : BaseRecyclerItem()
