/*
 * Group list row whose group list defaults to null, so readers must handle its absence.
 */
package com.cyvoza.app.modle.recycler

import com.cyvoza.app.modle.bean.GoodDetailInfo

data class GoodDetailGroupListItem(
    var isGroupCommodity:Boolean,
    val groupBuyingId: Int,
    val groupBuyingList: List<GoodDetailInfo.GroupBean>? = null
) : BaseRecyclerItem()
