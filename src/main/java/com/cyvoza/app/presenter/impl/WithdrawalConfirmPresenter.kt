/*
 * Fetches withdrawal confirmation details for an amount, loads a dictionary text by key name, and
 * submits the withdrawal, handing each result to the view. The two lookups ignore failures without
 * telling the view. The submit reports both outcomes, using an empty message when it fails.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.DictContentInfo
import com.cyvoza.app.modle.bean.WithdrawConfirmInfo
import com.cyvoza.app.presenter.interf.IWithdrawalConfirmPresenter
import com.cyvoza.app.ui.view.WithdrawalConfirmView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class WithdrawalConfirmPresenter(private var mView: WithdrawalConfirmView?) : IWithdrawalConfirmPresenter {

    override fun getWithdrawalConfirmInfo(amount: String) {
        HttpService.withdrawalConfirmInfo(amount, object : HoCallback<WithdrawConfirmInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<WithdrawConfirmInfo>) {
                // When data is null, the view is not called at all.
                response.data?.let {
                    mView?.onWithdrawalInfoResult(it)
                }
            }

            // A failed lookup leaves the view unchanged and shows no error.
            override fun onRequestError(code: String) {

            }

        })
    }

    override fun getDictContent(keyName: String) {
        HttpService.getDictContent(keyName, object : HoCallback<DictContentInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<DictContentInfo>) {
                // The content is forwarded even when it is null, so the view receives null for a
                // missing dictionary entry.
                mView?.onProtocolResponse(response.data?.content)
            }

            override fun onRequestError(code: String) {

            }

        })
    }

    override fun withdrawalConfirm(amount: String) {
        HttpService.withdrawalConfirm(amount, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.onWithdrawalResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                // On failure the view always gets an empty string, never the error code.
                mView?.onWithdrawalResponse(false, "")
            }

        })
    }

    /**
     * Clearing the view drops any callback that arrives after the screen is gone.
     */
    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }

}
