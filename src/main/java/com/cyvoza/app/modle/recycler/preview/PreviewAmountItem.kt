package com.cyvoza.app.modle.recycler.preview

import com.cyvoza.app.modle.bean.PreviewDiscountOptionInfo
import com.cyvoza.app.modle.recycler.BaseRecyclerItem

/**
 * @Description         金额信息
 */

class PreviewAmountItem(
    var goodPrice          : Double,    //商品金额
    val previewDiscountOptionInfo: PreviewDiscountOptionInfo,         //优惠信息
    var totalTax           : Double = 0.0,    //总税额
    var freight            : Double = 0.0,    //运费
    var subtractAmount     : Double = 0.0,    //优惠金额
    var handselDeductPrice : Double = 0.0     //预售抵扣金额
) : BaseRecyclerItem(){

}
