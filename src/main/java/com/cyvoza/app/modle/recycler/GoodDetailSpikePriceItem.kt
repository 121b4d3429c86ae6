/*
 * Row data for a spike sale's prices, progress and quantity limit.
 */
package com.cyvoza.app.modle.recycler

/**
 * Only isSpiking is var, so it alone can change after creation.
 */
data class GoodDetailSpikePriceItem(
    val dealPrice: String,
    val costPrice: String,
    val spikePrice: String,
    val spikeProcess: Int, //秒杀的进度
    val spikeLimitCount: Int, //限量总量
    var isSpiking: Boolean //是否在秒杀中
) : BaseRecyclerItem()
