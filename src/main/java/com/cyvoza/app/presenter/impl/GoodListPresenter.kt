/*
 * Loads pages of the goods list and, from the list's spec dialog, fetches specs, adds to cart and
 * buys now, reporting each result to GoodListView. The spec, cart and buy calls repeat the detail
 * screen's requests and reply handling. The view is nullable, and once destroyView clears it,
 * every callback's safe call does nothing.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.GoodInfo
import com.cyvoza.app.modle.bean.GoodSpecInfo
import com.cyvoza.app.presenter.interf.AddAndBuyPresenter
import com.cyvoza.app.presenter.interf.IGoodListPresenter
import com.cyvoza.app.ui.view.GoodListView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService
import org.json.JSONObject

class GoodListPresenter(private var mView: GoodListView?) : IGoodListPresenter, AddAndBuyPresenter {

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }

    override fun getGoodList(type: Int, kindId: Int, brandId: Int, commodityId: Int, keyword: String, orderType: Int, preferenActivityId: Int, couponId: Int, isFull: Boolean, fullActivityId: Int, page: Int) {
        // type is not passed to goodList but handed to the HoCallback constructor. Only kindId
        // through page go into the request, in that order.
        HttpService.goodList(kindId, brandId, commodityId, keyword, orderType, preferenActivityId, couponId, isFull, fullActivityId, page, object : HoCallback<List<GoodInfo>>(type) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<GoodInfo>>) {
                // The branch reads response.type. INIT_DATA goes to onRefresh and LOAD_MORE goes
                // to onLoadMore. Any other value calls neither, so that page's data is dropped.
                if (response.type == BasePresenter.INIT_DATA) {
                    mView?.onRefresh(response.data)
                } else if (response.type == BasePresenter.LOAD_MORE) {
                    mView?.onLoadMore(response.data)
                }
            }
            override fun onRequestError(code: String) {
                // One failure callback serves both the first load and load-more, so the view is
                // not told which of them failed.
                mView?.onLoadFail()
            }
        })
    }

    /**
     * 商品规格 for GoodListActivity's spec dialog: the "detail" object of the answer and the type go
     * back with the data.
     */
    override fun getGoodSpec(commodityId: Int, type: Int) {
        HttpService.goodSpec(commodityId, object : HoCallback<GoodSpecInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<GoodSpecInfo>) {
                // data.detail is pulled from the raw json, and it is null when either key is
                // absent. type comes back unchanged so the view can match the answer to its
                // request.
                mView?.onSpecResponse(true, response.data, JSONObject(json).optJSONObject("data")?.optJSONObject("detail"), type)
            }

            override fun onRequestError(code: String) {
                mView?.onSpecResponse(false, null, null, type)
            }
        })
    }

    /**
     * 添加购物车 and 立即购买 from the list's spec dialog, sent as GoodDetailPresenter sends them.
     */
    override fun addShopCar(commodityDetailId: Int, quantity: Int, shopcarId: Int) {
        HttpService.modifyCar(commodityDetailId, quantity, shopcarId, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.onAddCarResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                // Failure shows a fixed text instead of the server's msg.
                mView?.onAddCarResponse(false, "加入购物车失败")
            }
        })
    }

    override fun buyNow(commodityDetailId: Int, quantity: Int, groupBuyingId: Int, groupListId: Int,
                        bookingActivityId: Int, addressId: Int) {
        HttpService.buyNow(commodityDetailId, quantity, groupBuyingId, groupListId, bookingActivityId, addressId, object : HoCallback<ConfirmOrderInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<ConfirmOrderInfo>) {
                // The six ids pass through unchanged. On failure null ConfirmOrderInfo is sent
                // with false.
                mView?.onBuyNowResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onBuyNowResponse(false, null)
            }
        })
    }
}
