/*
 * Backs an IntegralView with four single HttpService calls: add to cart, buy now, load a good's
 * spec and page the integral goods list. Each callback forwards its result to the view. The spec
 * and list calls pass a caller-supplied type into the callback, and their success branches read
 * response.type to decide how to report. The only shared state is the view reference, which
 * destroyView clears so that later responses are silently dropped.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.GoodSpecInfo
import com.cyvoza.app.modle.bean.IntegralGoodInfo
import com.cyvoza.app.presenter.interf.IIntegralPresenter
import com.cyvoza.app.ui.view.IntegralView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService
import org.json.JSONObject

class IntegralPresenter(private var mView: IntegralView?) : IIntegralPresenter {

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }

    override fun addShopCar(commodityDetailId: Int, quantity: Int, shopcarId: Int) {
        // On success the server's msg is shown; on failure a fixed text is sent instead of the
        // error code.
        HttpService.modifyCar(commodityDetailId, quantity, shopcarId, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.onAddCarResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                mView?.onAddCarResponse(false, "加入失败")
            }
        })
    }

    override fun buyNow(commodityDetailId: Int, quantity: Int) {
        // The four extra arguments are fixed at 0 here; only the good and the quantity vary.
        HttpService.buyNow(commodityDetailId, quantity, 0, 0, 0, 0, object : HoCallback<ConfirmOrderInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<ConfirmOrderInfo>) {
                mView?.onBuyNowResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onBuyNowResponse(false, null)
            }
        })
    }

    override fun getGoodSpec(commodityId: Int, type: Int) {
        HttpService.goodSpec(commodityId, object : HoCallback<GoodSpecInfo>(type) {
            // Parses json a second time next to response.data; org.json throws JSONException when
            // data or detail is missing.
            override fun handleSuccess(json: String?, response: HoBaseResponse<GoodSpecInfo>) {
                // the raw "detail" object is handed to the view next to the parsed data
                val detail = JSONObject(json).getJSONObject("data").getJSONObject("detail")
                mView?.onSpecResponse(true, response.data, detail, response.type)
            }

            override fun onRequestError(code: String) {
                mView?.onSpecResponse(false, null, null, 0)
            }
        })
    }

    override fun integralGood(page: Int, type: Int) {
        HttpService.integralGood(page, object : HoCallback<IntegralGoodInfo>(type) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<IntegralGoodInfo>) {
                // response.type chooses the view method; a value other than INIT_DATA or LOAD_MORE
                // makes no view call at all.
                if (response.type == BasePresenter.INIT_DATA) {
                    mView?.onRefresh(response.data)
                } else if (response.type == BasePresenter.LOAD_MORE) {
                    mView?.onLoadMore(response.data)
                }
            }

            override fun onRequestError(code: String) {
                // A failed refresh and a failed load-more both end in onLoadFail.
                mView?.onLoadFail()
            }
        })
    }
}
