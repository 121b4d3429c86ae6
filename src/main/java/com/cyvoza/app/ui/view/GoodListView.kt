package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.GoodInfo
import com.cyvoza.app.modle.bean.GoodSpecInfo
import org.json.JSONObject

/**
 * 商品列表
 */

interface GoodListView {
    //加载失败
    fun onLoadFail()

    //刷新
    fun onRefresh(data: List<GoodInfo>?)

    //加载更多
    fun onLoadMore(data: List<GoodInfo>?)

    // The list's own spec dialog (GoodListActivity): 加载规格, 加入购物车, 立即购买
    fun onSpecResponse(isSuccess: Boolean, data: GoodSpecInfo?, detailObject: JSONObject?, type: Int) {}

    fun onAddCarResponse(isSuccess: Boolean, msg: String) {}

    fun onBuyNowResponse(isSuccess: Boolean, info: ConfirmOrderInfo?) {}
}
