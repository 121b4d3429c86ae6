/*
 * Requests the service data and passes the reply's dataStr to a DaiyanServiceView, or an empty
 * string on failure; destroyView clears the view so that later replies go nowhere.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.presenter.interf.IDaiyanServicePresenter
import com.cyvoza.app.ui.view.DaiyanServiceView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

/**
 * Unlike the other presenters here, mView is public, so outside code can replace or clear the view
 * as well as destroyView.
 */
class DaiyanServicePresenter(
        var mView: DaiyanServiceView?
) : IDaiyanServicePresenter {

    override fun getService() {
        HttpService.service(object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.skipService(true, response.dataStr)
            }

            override fun onRequestError(code: String) {
                mView?.skipService(false, "")
            }
        })
    }


    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
