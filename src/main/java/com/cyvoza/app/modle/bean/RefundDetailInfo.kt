package com.cyvoza.app.modle.bean

/**
 * 退款详情: type 1 is a refund only, any other type a return with refund; status drives the timeline.
 */
class RefundDetailInfo {
    var type: Int = 0
    var status: Int = 0
    var statusText: String = ""
    /**
     * amount is a Double, while thirdPartyAmount and balanceAmount are strings.
     */
    var amount: Double = 0.0
    var payWay: String = ""
    var thirdPartyAmount: String = ""
    /**
     * balanceAmount and refusedRemark are the only nullable fields; check them before display.
     */
    var balanceAmount: String? = null
    var orderCode: String = ""
    var originOrderCode: String = ""
    var createTime: String = ""
    var reason: String = ""
    var refusedRemark: String? = null
    var list: List<ListBean> = arrayListOf()

    class ListBean {
        var logoPath: String = ""
        var commodityName: String = ""
        var price: Double = 0.0
        var quantity: Int = 0
        var propertyNameValue: String = ""
    }
}
