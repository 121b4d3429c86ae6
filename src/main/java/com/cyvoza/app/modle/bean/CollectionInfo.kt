package com.cyvoza.app.modle.bean

/**
 * A collected good; the collection page copies each one into a GoodInfo row.
 */
class CollectionInfo {
    var commodityId: Int = 0
    var commodityName: String = ""
    var logoPath: String = ""
    /**
     * Prices are text as received; groupPrice and spikePrice may be null, unlike costPrice and
     * dealPrice.
     */
    var costPrice: String = ""
    var dealPrice: String = ""
    var isActivity: Boolean = false
    var isGroupCommodity: Boolean = false
    var groupRequireNumber: Int = 0
    var groupPrice: String? = null
    var spikePrice: String? = null
    var smallLablePict: String? = null
    var labelList: List<String> = arrayListOf()
    var preSale: Boolean = false
    var fullCommodityTips: String? = null
    var specialRemarks: String? = null
}
