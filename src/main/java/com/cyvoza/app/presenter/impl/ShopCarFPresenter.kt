/*
 * Backs the shopping-cart screen: each method starts one HttpService request and turns its
 * HoCallback result into exactly one call on mView, or none. Cart lists, recommendations, specs,
 * coupons, discounts, order preview and quantity edits all follow this pattern. Success usually
 * passes true with response.data, response.msg or response.dataStr, and a request error passes
 * false with null or an empty value. The only shared state is mView. destroyView clears it, so
 * responses that arrive afterwards are dropped.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.CouponDialogInfo
import com.cyvoza.app.modle.bean.GoodInfo
import com.cyvoza.app.modle.bean.GoodSpecInfo
import com.cyvoza.app.modle.bean.ShopCarInfo
import com.cyvoza.app.presenter.interf.AddAndBuyPresenter
import com.cyvoza.app.presenter.interf.IShopCarFPresenter
import com.cyvoza.app.ui.view.ShopCarFView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

import org.json.JSONObject

class ShopCarFPresenter(private var mView: ShopCarFView?) : IShopCarFPresenter, AddAndBuyPresenter {
    /**
     * Selects which view callback coupon reports to. Value 1 picks the init check, and any other
     * value takes the dialog branch.
     */
    val TYPE_INIT = 1
    val TYPE_SHOW_COUPON = 2

    override fun buyNow(commodityDetailId: Int, quantity: Int, groupBuyingId: Int, groupListId: Int, bookingActivityId: Int, addressId: Int) {

    }

    override fun recommendCommodity() {
        HttpService.recommendCommodity(object : HoCallback<List<GoodInfo>>() {
            override fun onRequestError(code: String) {
                mView?.onRecommendCommodity(false, null)
            }

            override fun handleSuccess(json: String?, response: HoBaseResponse<List<GoodInfo>>) {
                mView?.onRecommendCommodity(true, response.data)
            }
        })
    }

    /**
     * Reports the server's message on success, and an empty message with false on a request error.
     */
    override fun getCoupon(couponId: Int) {
        HttpService.getCoupon(couponId, object : HoCallback<String>(true) {
            override fun onRequestError(code: String) {
                mView?.onGetCouponResponse(false, "")
            }

            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.onGetCouponResponse(true, response.msg)
            }
        })
    }

    /**
     * The same coupon request serves two screens. TYPE_INIT only asks whether any coupons exist,
     * and every other type opens the coupon dialog with the full data.
     */
    override fun coupon(type: Int) {
        HttpService.coupon(object : HoCallback<CouponDialogInfo>(type) {
            override fun onRequestError(code: String) {
                // The error path tests the captured type parameter, while the success path below
                // tests response.type.
                if (type == TYPE_INIT) {
                    mView?.onCouponInit(false)
                } else {
                    mView?.showCouponDialog(false, null)
                }
            }

            override fun handleSuccess(json: String?, response: HoBaseResponse<CouponDialogInfo>) {
                val data = response.data
                if (response.type == TYPE_INIT) {
                    if (data != null) {
                        // The init check passes true only when data is non-null and at least one
                        // list has entries. For example, hasObtainList size 0 and mayObtainList
                        // size 2 gives true, and both at 0 gives false.
                        if (data.hasObtainList.size == 0 && data.mayObtainList.size == 0) {
                            mView?.onCouponInit(false)
                        } else {
                            mView?.onCouponInit(true)
                        }
                    } else {
                        mView?.onCouponInit(false)
                    }
                } else {
                    mView?.showCouponDialog(true, data)
                }
            }
        })
    }


    /**
     * On success the view receives the preview data and response.code. On a request error it
     * receives null and the error code string.
     */
    override fun getConfirmOrder(sids: String) {
        HttpService.confirmOrder(sids, object : HoCallback<ConfirmOrderInfo>() {
            override fun onRequestError(code: String) {
                mView?.onPreviewOrderResponse(false, null, code)
            }

            override fun handleSuccess(json: String?, response: HoBaseResponse<ConfirmOrderInfo>) {
                mView?.onPreviewOrderResponse(true, response.data, response.code)
            }
        })
    }

    /**
     * Uses the same modifyCar request as modifyNum, but reports to onAddCarResponse with the
     * server message instead of a position.
     */
    override fun addShopCar(commodityDetailId: Int, quantity: Int, shopcarId: Int) {
        HttpService.modifyCar(commodityDetailId, quantity, shopcarId, object : HoCallback<String>(true) {
            override fun onRequestError(code: String) {
                // A "401" error returns without calling the view, so no failure message is shown
                // for that code. Every other error reports false with the fixed failure text.
                if("401"==code) return
                mView?.onAddCarResponse(false, "加入购物车失败")
            }

            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.onAddCarResponse(true, response.msg)
            }
        })
    }

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }

    override fun getShopCarList() {
        HttpService.shopCar(object : HoCallback<ShopCarInfo>() {
            override fun onRequestError(code: String) {
                mView?.onShopCarResponse(false, null)
            }

            override fun handleSuccess(json: String?, response: HoBaseResponse<ShopCarInfo>) {
                mView?.onShopCarResponse(true, response.data)
            }
        })
    }

    override fun getGoodSpec(commodityId: Int) {
        HttpService.goodSpec(commodityId, object : HoCallback<GoodSpecInfo>() {
            override fun onRequestError(code: String) {
                mView?.onSpecResponse(false, null)
            }

            override fun handleSuccess(json: String?, response: HoBaseResponse<GoodSpecInfo>) {
                // org.json throws JSONException when json has no "data" object or that object has
                // no "detail" object. In that case onSpecResponse is never reached.
                val objData = JSONObject(json).getJSONObject("data")
                objData.getJSONObject("detail")

                mView?.onSpecResponse(true, response.data)
            }
        })
    }

    override fun editCarState(ids: String, isCollect: Boolean) {
        HttpService.editCarState(ids, isCollect, object : HoCallback<String>(true) {
            override fun onRequestError(code: String) {
                mView?.onEditResponse(false, "")
            }

            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.onEditResponse(true, response.msg)
            }
        })
    }

    /**
     * On success the view gets the raw response.dataStr rather than parsed data. On a request
     * error it gets null.
     */
    override fun discountCount(sids: String, totalPrice: Double) {
        HttpService.discountCount(sids, totalPrice, object : HoCallback<String>(true) {
            override fun onRequestError(code: String) {
                mView?.onDiscountResponse(false, null)
            }

            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.onDiscountResponse(true, response.dataStr)
            }
        })
    }

    /**
     * The position pair is passed through untouched so the view can locate the edited row. The
     * requested quantity is echoed back in both outcomes.
     */
    override fun modifyNum(commodityDetailId: Int, quantity: Int, shopcarId: Int, position: Pair<Int, Int>) {
        HttpService.modifyCar(commodityDetailId, quantity, shopcarId, object : HoCallback<String>(true) {
            override fun onRequestError(code: String) {
                // On failure the position is replaced by Pair(0,0), while quantity still carries
                // the value that was requested.
                mView?.onModifyResponse(false, Pair(0,0), quantity)
            }

            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.onModifyResponse(true, position, quantity)
            }
        })
    }
}
