/*
 * Issues two independent requests, one for the user profile and one for the speaker center
 * figures, and reports each to the attached view with a success flag. The two calls share no
 * state, so they can run in any order. destroyView clears the view, so replies that arrive later
 * are ignored.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.SpeakerCenterInfo
import com.cyvoza.app.modle.bean.UserInfo
import com.cyvoza.app.presenter.interf.IMyPresenter
import com.cyvoza.app.ui.view.IMyView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

/**
 * mView is public and mutable here, so code outside the presenter can also replace or clear it.
 */
class MyPresenter(var mView: IMyView?) : IMyPresenter {
    override fun getProfile() {
        HttpService.userProfile(object : HoCallback<UserInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<UserInfo>) {
                mView?.onProfileResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onProfileResponse(false, null)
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

    override fun destroyView() {
        if (this.mView != null) {
            this.mView = null
        }
    }
}
