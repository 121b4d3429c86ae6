/*
 * Holds one product's listing data: stock and every price are kept as strings, while group, spike,
 * label-picture, tips and remarks may be null.
 */
package com.cyvoza.app.modle.bean

/**
 * Only isPreSale has a default (false); because later parameters have none, callers can omit it
 * only when passing named arguments.
 */
data class GoodInfo(var inventory: String,
                    var commodityId: Int,
                    var commodityName: String,
                    var logoPath: String,
                    var costPrice: String,
                    var dealPrice: String,
                    var isActivity: Boolean,
                    var isGroupCommodity: Boolean,
                    var groupRequireNumber: Int,
                    var groupPrice: String?,
                    var spikePrice: String?,
                    var smallLablePict: String?,
                    var labelList: List<String>,
                    var isPreSale: Boolean = false,
                    val fullCommodityTips: String?,
                    val specialRemarks: String?)
