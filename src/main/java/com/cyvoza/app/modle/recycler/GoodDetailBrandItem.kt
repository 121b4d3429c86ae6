package com.cyvoza.app.modle.recycler

import com.cyvoza.app.modle.bean.GoodDetailInfo

/**
 * 品牌
 */
data class GoodDetailBrandItem(val brandInfo: GoodDetailInfo.BrandInfo) : BaseRecyclerItem()
