package com.cyvoza.app.modle.bean

/**
 * One after-sales order of the after-sales list; buttonType 1 offers cancel, 2 the return
 * logistics form.
 */
class RefundInfo {
    var orderRefundId: Int = 0
    var orderCode: String = ""
    /**
     * type is a String here but an Int in RefundDetailInfo.
     */
    var type: String = ""
    var statusText: String = ""
    var buttonType: Int = 0
    var list: List<ListBean> = arrayListOf()

    class ListBean {
        var logoPath: String = ""
        var commodityName: String = ""
        var price: Double = 0.0
        var quantity: Int = 0
    }
}
