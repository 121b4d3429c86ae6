/*
 * getInviteFansList sends one HttpService request and hands its list to the view with true on
 * success; destroyView clears the view, so a response that arrives later is dropped.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.InviteFansInfo
import com.cyvoza.app.presenter.interf.IInviteFansPresenter
import com.cyvoza.app.ui.view.InviteFansView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

/**
 * Loads the fans the user has invited; the view gets false with null on failure.
 */
class InviteFansPresenter(private var mView: InviteFansView?) : IInviteFansPresenter {

    override fun getInviteFansList() {
        HttpService.inviteFansList(object : HoCallback<List<InviteFansInfo>>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<InviteFansInfo>>) {
                mView?.onListResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                // The error code is not passed on; the view only learns that loading failed.
                mView?.onListResponse(false, null)
            }
        })
    }

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
