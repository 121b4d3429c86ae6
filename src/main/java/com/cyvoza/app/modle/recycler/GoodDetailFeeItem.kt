/*
 * Fee row; the fee is kept as text and the spike flag stays mutable.
 */
package com.cyvoza.app.modle.recycler

data class GoodDetailFeeItem(
    var isSpikeActivity:Boolean,
    val commodityFee: String,
    val isReturn:Boolean
) : BaseRecyclerItem()
