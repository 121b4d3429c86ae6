/*
 * Group price row with all prices as strings; only isGrouping can change afterwards.
 */
package com.cyvoza.app.modle.recycler

data class GoodDetailGroupPriceItem(
    val dealPrice:String,
    val costPrice:String,
    val groupPrice:String,
    var isGrouping:Boolean
) : BaseRecyclerItem()
