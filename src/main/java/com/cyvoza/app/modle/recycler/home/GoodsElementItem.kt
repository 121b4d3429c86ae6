package com.cyvoza.app.modle.recycler.home

import com.cyvoza.app.modle.bean.Element
import com.cyvoza.app.modle.bean.FindCommodityInfo
import com.cyvoza.app.modle.recycler.BaseRecyclerItem

/**
 * 首页商品数据封装Item类
 * @param element 首页Element数据bean
 * @param commodityInfos 商品信息列表
 */
data class GoodsElementItem(
        val element: Element,
        val commodityInfos: ArrayList<FindCommodityInfo>
) : BaseRecyclerItem()
