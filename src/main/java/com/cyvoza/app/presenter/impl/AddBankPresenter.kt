/*
 * Backs the bank-card screen by sending three network requests through HttpService and passing
 * each outcome to the AddBankView held in mView. Each success handler sends true with
 * response.data, and each onRequestError sends false with null, so the view must handle a null
 * payload on failure. Once destroyView clears mView, a reply that is still in flight is dropped by
 * the safe calls.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.BankDefaultInfo
import com.cyvoza.app.modle.bean.BankListInfo
import com.cyvoza.app.modle.bean.GongMallSignInfo
import com.cyvoza.app.presenter.interf.IAddBankPresenter
import com.cyvoza.app.ui.view.AddBankView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class AddBankPresenter(private var mView: AddBankView?) : IAddBankPresenter {
    override fun getDefaultInfo() {
        HttpService.gongMallCardInit(object : HoCallback<BankDefaultInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<BankDefaultInfo>) {
                mView?.onBankDefaultInit(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onBankDefaultInit(false, null)
            }
        })
    }

    /**
     * The five arguments go to HttpService.gongMallSign in the same order, and none of them is
     * checked here.
     */
    override fun gongMallSign(signId: Int, name: String, idNumber: String, bankName: String, bankNum: String) {
        HttpService.gongMallSign(signId, name, idNumber, bankName, bankNum, object : HoCallback<GongMallSignInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<GongMallSignInfo>) {
                mView?.onGongMallSign(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onGongMallSign(false, null)
            }

        })
    }

    override fun getBankList() {
        HttpService.bankList(object : HoCallback<List<BankListInfo>>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<BankListInfo>>) {
                mView?.onBankListResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onBankListResponse(false, null)
            }
        })
    }

    /**
     * Call this when the view goes away. Calling it again does nothing more.
     */
    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
