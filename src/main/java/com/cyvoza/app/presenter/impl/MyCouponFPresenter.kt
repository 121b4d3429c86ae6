/*
 * Loads pages of coupons filtered by status and reports them to the attached view as a refresh, as
 * an appended page or as a failure.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.CouponInfo
import com.cyvoza.app.presenter.interf.IMyCouponFPresenter
import com.cyvoza.app.ui.view.MyCouponFView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class MyCouponFPresenter(private var mView: MyCouponFView?) : IMyCouponFPresenter {

    /**
     * The callback captures status and passes it back with each result, so a view that holds
     * several status lists can tell which list the page belongs to. The refresh or load-more
     * branch follows response.type.
     */
    override fun couponList(status: Int, page: Int, type: Int) {
        HttpService.couponList(status, page, object : HoCallback<List<CouponInfo>>(type) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<CouponInfo>>) {
                if (response.type == BasePresenter.INIT_DATA) {
                    mView?.onRefresh(status, response.data)
                } else if (response.type == BasePresenter.LOAD_MORE) {
                    mView?.onLoadMore(status, response.data)
                }
            }

            override fun onRequestError(code: String) {
                mView?.onLoadFail()
            }
        })

    }

    override fun destroyView() {
        if (this.mView != null) {
            this.mView = null
        }
    }
}
