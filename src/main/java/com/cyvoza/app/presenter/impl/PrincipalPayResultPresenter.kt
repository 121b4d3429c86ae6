/*
 * Asks the server for the result of the principal payment with the given chargeId and passes it to
 * the PrincipalPayResultView, true with response.data on success and false with null on failure.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.PrincipalPayResultInfo
import com.cyvoza.app.presenter.interf.IPrincipalPayResultPresenter
import com.cyvoza.app.ui.view.PrincipalPayResultView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class PrincipalPayResultPresenter(private var mView: PrincipalPayResultView?) : IPrincipalPayResultPresenter {

    override fun payResult(chargeId: Int) {
        HttpService.principalPayResult(chargeId, object : HoCallback<PrincipalPayResultInfo>() {

            override fun handleSuccess(json: String?, response: HoBaseResponse<PrincipalPayResultInfo>) {
                if (null != mView) {
                    mView!!.onPayResult(true, response.data)
                }
            }

            override fun onRequestError(code: String) {
                if (null != mView) {
                    mView!!.onPayResult(false, null)
                }
            }
        })
    }

    /**
     * Afterwards a late reply finds no view and is dropped; the request itself is not cancelled.
     */
    override fun destroyView() {
        if (null != mView) {
            mView = null
        }
    }
}
