/*
 * Drives a CommonMyView with two independent requests. getService fetches a plain string and
 * passes it to skipService, and getData fetches a SpeakerCenterInfo and passes it to refreshData.
 * Each callback reports success as a Boolean. Every call goes through the safe-call operator, so
 * after destroyView clears the view, later responses reach no one.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.SpeakerCenterInfo
import com.cyvoza.app.presenter.interf.ICommonMyPresenter
import com.cyvoza.app.ui.view.CommonMyView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class CommonMyPresenter(private var mView: CommonMyView?) : ICommonMyPresenter {

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }

    override fun getService() {
        HttpService.service(object : HoCallback<String>(isString = true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                // The string result is read from dataStr, not data.
                val ser = response.dataStr
                mView?.skipService(true, ser)
            }

            override fun onRequestError(code: String) {
                // Failure passes an empty string rather than null.
                mView?.skipService(false, "")
            }
        })
    }

    override fun getData() {
        HttpService.speakerData(object : HoCallback<SpeakerCenterInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<SpeakerCenterInfo>) {
                mView?.refreshData(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.refreshData(false, null)
            }
        })
    }
}
