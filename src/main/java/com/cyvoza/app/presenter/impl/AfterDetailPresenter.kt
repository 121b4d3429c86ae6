/*
 * Fetches the detail of one refund for the given orderRefundId and type. It passes the result to
 * AfterDetailView.onRefreshDetail as true with the data, or as false with null when the request
 * fails.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.RefundDetailInfo
import com.cyvoza.app.presenter.interf.IAfterDetailPresenter
import com.cyvoza.app.ui.view.AfterDetailView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class AfterDetailPresenter(private var mView: AfterDetailView?) : IAfterDetailPresenter {
    override fun refundDetail(orderRefundId: Int, type: String) {
        HttpService.refundDetail(orderRefundId, type, object : HoCallback<RefundDetailInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<RefundDetailInfo>) {
                mView?.onRefreshDetail(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onRefreshDetail(false, null)
            }
        })
    }

    /**
     * Once mView is null, a reply still in flight is dropped by the safe calls and never reaches a
     * finished view.
     */
    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
