package com.cyvoza.app.modle.bean

/**
 * A good on the find page, with its label chips and the pictures of its pager.
 */
class FoundInfo {
    var commodityId: Int = 0
    var commodityName: String = ""
    var brandName: String = ""
    var logoPath: String = ""
    var dealPrice: String = ""
    var costPrice: String = ""
    var labelList: List<String> = arrayListOf()
    /**
     * May be null, unlike labelList, which starts empty.
     */
    var picList: MutableList<String>? = null
}
