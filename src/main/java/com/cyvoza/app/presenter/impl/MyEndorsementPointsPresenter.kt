/*
 * Pages the integral detail list for a MyEndorsementPointsView. The caller's type goes into the
 * callback, so a response lands in onRefresh or onLoadMore. Errors go to onLoadFail, and
 * destroyView clears the view.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.IntegralDetailInfo
import com.cyvoza.app.presenter.interf.IMyEndorsementPointsPresenter
import com.cyvoza.app.ui.view.MyEndorsementPointsView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class MyEndorsementPointsPresenter(private var mView: MyEndorsementPointsView?) : IMyEndorsementPointsPresenter {

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }

    override fun integralDetail(page: Int, type: Int) {
        HttpService.integralDetail(page, object : HoCallback<List<IntegralDetailInfo>>(type) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<IntegralDetailInfo>>) {
                // Only INIT_DATA and LOAD_MORE are handled; any other response.type leaves the
                // view untouched, so the list is neither replaced nor extended.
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
}
