/*
 * Presenter that fetches bank details and submits a bank change through HttpService, passing each
 * outcome to the held UpdateBankView as a success flag plus a payload. destroyView nulls the view,
 * so replies arriving afterwards reach nothing.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.UpdateBankDetailInfo
import com.cyvoza.app.presenter.interf.IUpdateBankPresenter
import com.cyvoza.app.ui.view.UpdateBankView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class UpdateBankPresenter(mView: UpdateBankView?) : IUpdateBankPresenter {
    private var mView: UpdateBankView? = mView
    override fun getUpdateBankInfo() {
        HttpService.getUpdateBankInfo(object : HoCallback<UpdateBankDetailInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<UpdateBankDetailInfo>) {
                mView?.onGetUpdateBankInfoResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                // On error the view receives false with null data, so it must handle a missing
                // payload.
                mView?.onGetUpdateBankInfoResponse(false, null)
            }

        })
    }

    override fun updateBank(signId: Int, bankName: String, bankNum: String) {
        HttpService.updateBankInfo(signId,bankName, bankNum,object : HoCallback<String>(true){
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                // On success the server's msg is shown rather than the data field of the response.
                mView?.onUpdateResult(true, response.msg)
            }

            override fun onRequestError(code: String) {
                // On failure the message is an empty string, so the view gets no server text to
                // show.
                mView?.onUpdateResult(false, "")
            }

        })
    }

    override fun destroyView() {
        if(mView != null){
            mView = null
        }
    }
}
