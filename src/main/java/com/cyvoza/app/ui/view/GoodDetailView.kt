package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.GoodDetailInfo
import com.cyvoza.app.modle.bean.GoodSpecInfo
import com.cyvoza.app.modle.bean.ShopCountInfo
import org.json.JSONObject

/**
 * 商品详情
 */

interface GoodDetailView {
    //加载详情数据
    fun onDetailResponse(isSuccess: Boolean, data: GoodDetailInfo?)

    //加载规格
    fun onSpecResponse(isSuccess: Boolean, data: GoodSpecInfo?)

    //加载规格 (GoodDetailActivity): with the "detail" object of the answer and the type asked for
    fun onSpecResponse(isSuccess: Boolean, data: GoodSpecInfo?, detailObject: JSONObject?, type: Int) {}

    //购物车变化结果
    fun onAddCarResponse(isSuccess: Boolean, msg: String)

    //立即购买
    fun onBuyNowResponse(isSuccess: Boolean, msg: ConfirmOrderInfo?)

    //加载购物车数量
    fun onShopCountResponse(isSuccess: Boolean, msg: ShopCountInfo?)

    //到货通知、取消到货通知
    fun onNoticeResponse(isSuccess: Boolean, msg: String)

    //赠送积分
    fun onShareGiftResponse(isSuccess: Boolean, msg: String)

    //收藏、取消收藏
    fun onCollectResponse(isSuccess: Boolean, msg: String)

    /**
     * Opens customer service; the url is only used on success.
     */
    fun skipService(isSuccess: Boolean, url: String)
}
