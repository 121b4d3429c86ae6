package com.cyvoza.app.modle.bean

/**
 * 资金管理: the withdrawable and in-review amounts, with one page of fund records.
 */
class BankInfo {
    /**
     * The amounts are text shown as received and may be null; the record list starts empty.
     */
    var useAmount: String? = null
    var auditAmount: String? = null
    var list: List<ListBean> = arrayListOf()

    class ListBean {
        var type: Int = 0
        var remark: String = ""
        var amount: String = ""
        var createTime: String = ""
        var orderCode: String = ""
    }
}
