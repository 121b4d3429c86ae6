package com.cyvoza.app.modle.bean

import java.io.Serializable

/**
 * One order of the order list. status: 0 cancelled, 1 unpaid, 2 to ship, 3 shipped, 4 to comment,
 * 5 done; handselStatus: 0 normal, 1 presale deposit unpaid, 2 tail payment due.
 */
class OrderInfo {
    var orderId: Int = 0
    var status: Int = 0
    var createTime: String = ""
    var totalNum: Int = 0
    var payPrice: Double = 0.0
    var thirdPartyPrice: String = ""
    var seconds: Long = 0
    var remainTime: Long = 0
    var handselStatus: Int = 0
    /**
     * handsel is a Double here but a String in OrderDetailInfo, so moving it between the two needs
     * parsing.
     */
    var handsel: Double = 0.0
    var isPayIngTail: Int = 0
    var startPayTime: String = ""
    var isFreeLogistic: Boolean = false
    var groupBuyingId: Int = 0
    var groupStatus: String? = null
    var groupStatusDesc: String = ""
    var list: List<ListBean> = arrayListOf()

    /**
     * One good of the order. Passed on to the order detail and comment screens in a Serializable
     * list; the comment screen fills in score, content and the pictures.
     */
    class ListBean : Serializable {
        var orderDetailId: Int = 0
        var commodityName: String = ""
        var logoPath: String = ""
        var propertyValue: String = ""
        var price: Double = 0.0
        var quantity: Int = 0
        var totalPrice: Double = 0.0
        var payPrice: Double = 0.0
        var fee: Double = 0.0
        var isPreSale: Boolean = false
        var commodityActivityType: Int = 0
        var score: Float = 0f
        var content: String = ""
        // PicMultiInfo must be Serializable too, or writing this good into an extra fails once the
        // list holds pictures.
        var picMultiInfoList: MutableList<PicMultiInfo> = arrayListOf()
    }
}
