package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.GoodSpecInfo
import com.cyvoza.app.modle.bean.IntegralGoodInfo
import org.json.JSONObject

/**
 * 积分商品
 */

interface IntegralView
{
    //加载失败
    fun onLoadFail()

    //加载数据
    fun onRefresh(data: IntegralGoodInfo?)

    //加载更多
    fun onLoadMore(data: IntegralGoodInfo?)

    //规格
    fun onSpecResponse(isSuccess: Boolean, data: GoodSpecInfo?, detailObject: JSONObject?, type: Int)

    //立即购买
    fun onBuyNowResponse(isSuccess: Boolean, data: ConfirmOrderInfo?)

    //加入购物车
    fun onAddCarResponse(isSuccess: Boolean, msg: String)
}
