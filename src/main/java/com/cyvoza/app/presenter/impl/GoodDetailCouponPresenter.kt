/*
 * Asks the server for one commodity's coupons and claims a single coupon, passing each outcome to
 * the GoodDetailCoupon view as a success flag plus data or a message. The view is a non-null
 * reference with no release method, so it is called whenever a request finishes.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.CouponDialogInfo
import com.cyvoza.app.ui.view.GoodDetailCoupon
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class GoodDetailCouponPresenter(private var mView: GoodDetailCoupon) {

    fun coupon(commodityId: Int) {
        HttpService.coupon(commodityId, object : HoCallback<CouponDialogInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<CouponDialogInfo>) {
                mView.showCouponDialog(true, response.data)
            }

            override fun onRequestError(code: String) {
                // On failure the dialog call gets false with null data, so the view must check the
                // flag before reading coupons.
                mView.showCouponDialog(false, null)
            }
        })
    }

    fun getCoupon(couponId: Int) {
        HttpService.getCoupon(couponId, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView.onGetCouponResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                // Failure passes an empty message, while success passes the server's msg.
                mView.onGetCouponResponse(false, "")
            }
        })
    }
}
