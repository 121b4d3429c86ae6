/*
 * Holds one recommended commodity's stock, price strings, group-buy, pre-sale and activity flags,
 * labels and images.
 */
package com.cyvoza.app.modle.bean

/**
 * isSelected is mutable and false unless passed, so selection can change on an existing instance.
 */
data class Recommend(
    val inventory: Int,
    val commodityId: Int,
    val commodityName: String,
    val costPrice: String,
    val dealPrice: String,
    val groupPrice: String,
    val isActivity: Boolean,
    val isGroupCommodity: Boolean,
    val groupRequireNumber: Int,
    val isPreSale: Boolean,
    val labelList: List<String>,
    val logoPath: String,
    val smallLablePict: String,
    val spikePrice: String,
    var isSelected: Boolean = false,
    var footTime:String,
    val fullCommodityTips: String?,
    val specialRemarks: String?//特别备注
)
