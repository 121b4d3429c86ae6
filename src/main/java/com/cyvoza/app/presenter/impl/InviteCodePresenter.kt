package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.UserInfo
import com.cyvoza.app.presenter.interf.IInviteCodePresenter
import com.cyvoza.app.ui.view.InviteCodeView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

/**
 * Binds the invite code a new user enters after the first login (the login answered 503 and
 * stored nothing). The bind answers with the user, who is stored as logged in by the login's own
 * LoginOptionPresenter.handlerLoginSuccess.
 */
class InviteCodePresenter(private var mView: InviteCodeView?) : IInviteCodePresenter {

    override fun bindInviteCode(inviteCode: String) {
        HttpService.bindInviteCode(inviteCode, object : HoCallback<UserInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<UserInfo>) {
                // The user is stored before the view hears of success, so a page opened next sees
                // the login. A null user stores nothing, but success is still reported.
                response.data?.let { LoginOptionPresenter(null).handlerLoginSuccess(it) }
                mView?.onBindResult(true, response.msg)
            }

            override fun onRequestError(code: String) {
                // The server's message has been toasted already by HoCallback.
                mView?.onBindResult(false, "")
            }
        })
    }

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
