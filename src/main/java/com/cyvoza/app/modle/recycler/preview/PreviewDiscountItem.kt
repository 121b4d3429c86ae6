package com.cyvoza.app.modle.recycler.preview

import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.PreviewDiscountOptionInfo
import com.cyvoza.app.modle.recycler.BaseRecyclerItem

/**
 * @Description 优惠券
 */

class PreviewDiscountItem
    (  val previewDiscountOptionInfo: PreviewDiscountOptionInfo,    //选中优惠券信息
       val useList                  : List<ConfirmOrderInfo.CouponInfo>,    //可以优惠券信息
       val notuseList               : List<ConfirmOrderInfo.CouponInfo>,    //不可用的优惠券信息
       val deductIntegral           : Int,                                  //可抵扣积分
       val balanceDeductDesc        : String                                //账号余额抵扣描述
) : BaseRecyclerItem(){



}
