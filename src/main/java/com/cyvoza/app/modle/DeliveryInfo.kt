package com.cyvoza.app.modle

/**
 * 物流详情: the carrier, its tracking number, the goods shipped and the tracking steps, newest first.
 */
class DeliveryInfo {
    var status: Int = 0
    var logisticsCompany: String = ""
    /**
     * The tracking number may be null, unlike the company name.
     */
    var logisticsNumber: String? = null
    var orderDetailList: List<OrderDetailListBean> = arrayListOf()
    /**
     * Both lists start empty, so an object without them shows no goods and no steps.
     */
    var logisticsDetailList: List<LogisticsDetailListBean> = arrayListOf()

    class OrderDetailListBean {
        var logoPath: String = ""
        var commodityName: String = ""
        var price: Double = 0.0
        var propertyValue: String = ""
        var quantity: Int = 0
    }

    class LogisticsDetailListBean {
        var context: String = ""
        var time: String = ""
    }
}
