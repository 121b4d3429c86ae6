/*
 * Loads pages of BankInfo for BankView through HttpService.moneyManager. Each reply goes to a
 * refresh or an append according to its type, and any failure is reported through onLoadFail.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.BankInfo
import com.cyvoza.app.presenter.interf.IBankPresenter
import com.cyvoza.app.ui.view.BankView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class BankPresenter(private var mView: BankView?) : IBankPresenter {
    override fun getBankData(moneyType: Int, page: Int, loadType: Int, operationType: Int) {
        // loadType goes to HoCallback rather than into the request, which is built from moneyType,
        // page and operationType. handleSuccess then matches response.type against INIT_DATA or
        // LOAD_MORE, and any other value leaves the view untouched.
        HttpService.moneyManager(moneyType, page, operationType, object : HoCallback<BankInfo>(loadType) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<BankInfo>) {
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
