package com.cyvoza.app.modle.recycler.preview

import com.cyvoza.app.modle.recycler.BaseRecyclerItem

/**
 *
 * @Description        新增预售标志
 */
class PreviewPreSaleItem (
        val handsel           : Double,
        val handselDeductPrice: Double,
        val tailPayTime       : String,
        val tailPrice         : Double,
        val handselStatus     : Int,
        var isSelectSaleProtocol:Boolean = false) : BaseRecyclerItem() {



}
