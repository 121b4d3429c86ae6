package com.cyvoza.app.modle.bean

/**
 * A good of the speaker goods list, with the speaker's expected commission and store sales.
 */
class SpeakerGoodInfo {
    var commodityId: Int = 0
    var commodityName: String = ""
    var logoPath: String = ""
    var smallLablePict: String? = null
    var dealPrice: Double = 0.0
    var costPrice: Double = 0.0
    /**
     * commodityFee is a String, unlike the Double prices beside it; parse it before arithmetic.
     */
    var commodityFee: String = ""
    var storeSales: Int = 0
    var specialRemarks: String? = null
    var isPreSale: Boolean = false
    var labelList: List<String> = arrayListOf()
}
