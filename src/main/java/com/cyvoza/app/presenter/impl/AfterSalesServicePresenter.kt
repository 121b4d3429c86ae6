/*
 * Serves the after-sales list screen: refundList pages through refunds, and updateRefund submits
 * logistics details for one refund. Both go through HttpService, and the results go to
 * AfterSalesServiceView. Paged replies are routed by response.type to either a refresh or an
 * append, and any failure of the list request maps to onLoadFail.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.RefundInfo
import com.cyvoza.app.presenter.interf.IAfterSalesServicePresenter
import com.cyvoza.app.ui.view.AfterSalesServiceView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class AfterSalesServicePresenter(private var mView: AfterSalesServiceView?) : IAfterSalesServicePresenter {
    override fun updateRefund(orderRefundId: Int, status: Int, logisticsCompany: String, logisticsNumber: String, companyCode: String) {
        HttpService.updateRefund(orderRefundId, status, logisticsCompany, logisticsNumber, companyCode, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.onUpdateResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                // Only false and an empty message reach the view here, and the error code is not
                // passed on.
                mView?.onUpdateResponse(false, "")
            }
        })
    }

    override fun refundList(page: Int, type: Int, from: Int) {
        // type is not sent to the server. It goes to HoCallback, and page and from make up the
        // request.
        HttpService.refundList(page, from, object : HoCallback<List<RefundInfo>>(type) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<RefundInfo>>) {
                // A reply whose type equals INIT_DATA replaces the list through onRefresh, and one
                // equal to LOAD_MORE appends through onLoadMore. Any other value calls neither.
                if (response.type == BasePresenter.INIT_DATA) {
                    mView?.onRefresh(response.data)
                } else if (response.type == BasePresenter.LOAD_MORE) {
                    mView?.onLoadMore(response.data)
                }
            }

            override fun onRequestError(code: String) {
                mView?.onLoadFail()
            }
        })
    }

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
