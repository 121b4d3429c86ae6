package com.cyvoza.app.modle.bean

/**
 * 积分商城: the user's points and one page of goods that points can pay part of.
 */
class IntegralGoodInfo {
    var integral: Int = 0
    var commodityList: List<CommodityBean> = arrayListOf()

    class CommodityBean {
        var commodityId: Int = 0
        var commodityName: String = ""
        var logoPath: String = ""
        var dealPrice: String = ""
        var costPrice: String = ""
        var deductInregral: Int = 0
        var deductPrice: String = ""
        var isActivity: Boolean = false
        // spikePrice and groupPrice are the only nullable prices; the other prices are strings
        // that default to empty.
        var spikePrice: String? = null
        var isGroupCommodity: Boolean = false
        var groupPrice: String? = null
        var groupRequireNumber: Int = 0
        var labelList: List<String> = arrayListOf()
    }
}
