/*
 * Runs the network requests behind the goods detail screen and reports each outcome to
 * GoodDetailView. Every method follows one pattern: success calls the view's matching method with
 * true and the parsed data, msg or dataStr, and failure calls it with false and null or an empty
 * string. The view is nullable and reached only through safe calls, so after destroyView clears
 * it, responses still in flight are dropped.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.GoodDetailInfo
import com.cyvoza.app.modle.bean.GoodSpecInfo
import com.cyvoza.app.modle.bean.ShopCountInfo
import com.cyvoza.app.presenter.interf.IGoodDetailPresenter
import com.cyvoza.app.ui.view.GoodDetailView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService
import org.json.JSONObject

/**
 * 商品详情相关网络实现
 */
class GoodDetailPresenter(private var mView: GoodDetailView?) : IGoodDetailPresenter {
    /**
     * 赠送礼包
     */
    override fun sharingGift() {
        HttpService.sharingGift(object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                // Success passes response.dataStr here, while notice and collect pass msg instead.
                mView?.onShareGiftResponse(true, response.dataStr)
            }

            override fun onRequestError(code: String) {
                mView?.onShareGiftResponse(false, "")
            }
        })
    }

    /**
     * 预约、到货通知
     */
    override fun notice(commodityId: Int) {
        HttpService.notice(commodityId, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.onNoticeResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                mView?.onNoticeResponse(false, "")
            }
        })
    }

    /**
     * 获取客服的网络链接
     */
    override fun getService() {
        HttpService.service(object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                // The customer service link comes from dataStr. On failure skipService gets false
                // and an empty string, so the view must check the flag before using the link.
                val data = response.dataStr
                mView?.skipService(true, data)
            }

            override fun onRequestError(code: String) {
                mView?.skipService(false, "")
            }
        })
    }

    /**
     * @param commodityDetailId 规格id	是
     * @param quantity 购买数量	是
     * @param groupBuyingId 拼团id	不是
     * @param groupListId 是否调另一个人的团	不是
     * bookingActivityId 活动id 否
     * addressId 收货地址 否
     */
    override fun buyNow(commodityDetailId: Int, quantity: Int, groupBuyingId: Int, groupListId: Int,
                        bookingActivityId: Int, addressId: Int) {
        // The six ids go to HttpService.buyNow in the order received. None has a default, so
        // callers pass a value even for those documented as optional. The view gets
        // ConfirmOrderInfo, or null on failure.
        HttpService.buyNow(commodityDetailId, quantity, groupBuyingId, groupListId, bookingActivityId, addressId, object : HoCallback<ConfirmOrderInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<ConfirmOrderInfo>) {
                mView?.onBuyNowResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onBuyNowResponse(false, null)
            }
        })
    }

    /**
     * 获取购物车的商品总数
     */
    override fun getCartNum() {
        HttpService.getShopCount(object : HoCallback<ShopCountInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<ShopCountInfo>) {
                // The cart total arrives as ShopCountInfo. On failure null is passed with false.
                mView?.onShopCountResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onShopCountResponse(false, null)
            }
        })
    }

    /**
     * 收藏商品/取消收藏商品
     */
    override fun collect(commodityId: Int) {
        // Only the commodity id is sent, with no wanted state, so the same call covers both
        // collecting and cancelling. The server's msg reaches the view.
        HttpService.collect(commodityId, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.onCollectResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                mView?.onCollectResponse(false, "")
            }
        })
    }

    /**
     * 添加购物车
     */
    override fun addShopCar(commodityDetailId: Int, quantity: Int, shopcarId: Int) {
        HttpService.modifyCar(commodityDetailId, quantity, shopcarId, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.onAddCarResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                // Failure sends a fixed failure text rather than an empty string, unlike the other
                // calls here.
                mView?.onAddCarResponse(false, "加入购物车失败")
            }
        })
    }

    /**
     * 商品规格
     */
    override fun getGoodSpec(commodityId: Int) {
        HttpService.goodSpec(commodityId, object : HoCallback<GoodSpecInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<GoodSpecInfo>) {
                mView?.onSpecResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onSpecResponse(false, null)
            }
        })
    }

    /**
     * 商品规格: the "detail" object of the answer and the type go back with the data.
     */
    override fun getGoodSpec(commodityId: Int, type: Int) {
        HttpService.goodSpec(commodityId, object : HoCallback<GoodSpecInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<GoodSpecInfo>) {
                // The raw json is parsed a second time with org.json to pull data.detail as a
                // JSONObject. optJSONObject gives null when either key is missing or is not an
                // object, so detail can be null even on success. The caller's type is echoed back
                // unchanged on both paths, so the view can match the answer to its request.
                mView?.onSpecResponse(true, response.data, JSONObject(json).optJSONObject("data")?.optJSONObject("detail"), type)
            }

            override fun onRequestError(code: String) {
                mView?.onSpecResponse(false, null, null, type)
            }
        })
    }

    /**
     * 商品详情
     */
    override fun getGoodDetail(commodityId: Int) {
        HttpService.goodDetail(commodityId, object : HoCallback<GoodDetailInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<GoodDetailInfo>) {
                mView?.onDetailResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                // Failure passes null detail with false.
                mView?.onDetailResponse(false, null)
            }
        })
    }

    /**
     * After this the presenter can still send requests, but their results reach no view.
     */
    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
