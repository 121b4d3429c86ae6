/*
 * Requests the refundable goods of an order, narrowed by orderDetailId and type, and hands the
 * resulting RefundOrderInfo to AfterSalesServiceSelectView.onRefundGoodResponse.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.RefundOrderInfo
import com.cyvoza.app.presenter.interf.IAfterSalesServiceSelectPresenter
import com.cyvoza.app.ui.view.AfterSalesServiceSelectView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class AfterSalesServiceSelectPresenter(private var mView: AfterSalesServiceSelectView?) : IAfterSalesServiceSelectPresenter {
    override fun getRefundGoodList(orderId: Int, orderDetailId: Int, type: Int) {
        HttpService.refundDetailList(orderId, orderDetailId, type, object : HoCallback<RefundOrderInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<RefundOrderInfo>) {
                // The view gets only the data and no success flag. A null argument is therefore
                // its only sign that the request failed or that the reply carried no data.
                mView?.onRefundGoodResponse(response.data)
            }

            // Failures are reported to the view as a response without data, so it can clear
            // any loading state it shows.
            override fun onRequestError(code: String) {
                mView?.onRefundGoodResponse(null)
            }
        })
    }

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
