/*
 * Delivery row wrapping the trajectory entries from the good detail data.
 */
package com.cyvoza.app.modle.recycler

import com.cyvoza.app.modle.bean.GoodDetailInfo

data class GoodDetailDeliveryItem(
    val trajectoryList: List<GoodDetailInfo.TrajectoryListBean>
) : BaseRecyclerItem()
