/*
 * Group tip row with rule text; changing the flag also changes data-class equality.
 */
package com.cyvoza.app.modle.recycler

data class GoodDetailGroupTipItem(
    var isGroupCommodity: Boolean,
    val rules:String
) : BaseRecyclerItem()
