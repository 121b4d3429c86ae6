/*
 * Fetches a page of monthly sales and passes it to the attached view as a refresh or as an
 * appended page, or reports a failure. destroyView detaches the view, so replies that arrive later
 * do nothing.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.MonthSaleInfo
import com.cyvoza.app.presenter.interf.IMonthSalePresenter
import com.cyvoza.app.ui.view.MonthSaleView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class MonthSalePresenter(private var mView: MonthSaleView?) : IMonthSalePresenter {
    /**
     * page goes into the request and type goes to the callback. On success the branch follows
     * response.type, and a value that is neither INIT_DATA nor LOAD_MORE reaches no view method.
     */
    override fun getMonthSale(page: Int, type: Int) {
        HttpService.monthSale(page, object : HoCallback<List<MonthSaleInfo>>(type) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<MonthSaleInfo>>) {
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
        if (this.mView != null) {
            this.mView = null
        }
    }
}
