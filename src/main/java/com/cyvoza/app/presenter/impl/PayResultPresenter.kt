/*
 * Fetches three parts of an order's post-payment data by order id and hands each to the
 * PayResultView. Each public call starts one HttpService request whose anonymous HoCallback
 * reports back to the view. Success passes response.data and failure passes null, and the
 * other-info and goods calls also pass a true/false flag. The view sits in a nullable field that
 * each callback checks only when it fires, so calling destroyView before a reply arrives drops
 * that reply instead of touching a released screen.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.DetailIntegralInfo
import com.cyvoza.app.modle.bean.PaySuccessGoodInfo
import com.cyvoza.app.modle.bean.PaySuccessOtherInfo
import com.cyvoza.app.presenter.interf.IPayResultPresenter
import com.cyvoza.app.ui.view.PayResultView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class PayResultPresenter(private var mView: PayResultView?) : IPayResultPresenter {

    /**
     * Success hands response.data over as-is, so the view may still get null data together with a
     * true flag.
     */
    override fun getOtherInfo(orderId: Int) {
        HttpService.paySuccessOther(orderId, object : HoCallback<PaySuccessOtherInfo>() {

            override fun handleSuccess(json: String?, response: HoBaseResponse<PaySuccessOtherInfo>) {
                if (null != mView) {
                    mView!!.onPaySuccessOterResponse(true, response.data)
                }
            }

            override fun onRequestError(code: String) {
                if (null != mView) {
                    mView!!.onPaySuccessOterResponse(false, null)
                }
            }
        })
    }

    /**
     * This call has no success flag, so the view receives null both on a request error and when a
     * successful reply carries no data.
     */
    override fun detailIntegral(orderId: Int) {
        HttpService.detailIntegral(orderId, object : HoCallback<DetailIntegralInfo>() {

            override fun handleSuccess(json: String?, response: HoBaseResponse<DetailIntegralInfo>) {
                if (null != mView) {
                    mView!!.onDetailIntegralResult(response.data)
                }
            }

            override fun onRequestError(code: String) {
                if (null != mView) {
                    mView!!.onDetailIntegralResult(null)
                }
            }
        })
    }

    override fun getGoodList(orderId: Int) {
        HttpService.paySuccess(orderId, object : HoCallback<List<PaySuccessGoodInfo>>() {

            override fun handleSuccess(json: String?, response: HoBaseResponse<List<PaySuccessGoodInfo>>) {
                if (null != mView) {
                    mView!!.onGoodListResponse(true, response.data)
                }
            }

            override fun onRequestError(code: String) {
                if (null != mView) {
                    mView!!.onGoodListResponse(false, null)
                }
            }
        })
    }

    /**
     * Only detaches the view; requests already sent keep running, and their callbacks then see
     * null and do nothing.
     */
    override fun destroyView() {
        if (null != mView) {
            mView = null
        }
    }
}
