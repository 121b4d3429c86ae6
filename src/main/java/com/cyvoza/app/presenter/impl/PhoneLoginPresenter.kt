package com.cyvoza.app.presenter.impl

import com.cyvoza.app.presenter.interf.IPhoneLoginPresenter
import com.cyvoza.app.ui.view.LoginOptionView
import com.cyvoza.app.ui.view.PhoneLoginView

/**
 * Phone login for PhoneLoginActivity. The requests and the storing of a logged-in user are
 * LoginOptionPresenter's (the login fragments use that one directly); this presenter hands its
 * results on to a PhoneLoginView. The WeChat-only result (navToPhoneLogin) never comes from the
 * phone calls made here.
 */
class PhoneLoginPresenter(private var mView: PhoneLoginView?) : IPhoneLoginPresenter {

    /**
     * The inner view reads mView at call time, so results that arrive after destroyView go
     * nowhere.
     */
    private val loginPresenter = LoginOptionPresenter(object : LoginOptionView {
        override fun onSmsResponse(isSuccess: Boolean, msg: String) {
            mView?.onSmsResponse(isSuccess, msg)
        }

        override fun onLoginResult(b: Boolean, msg: String) {
            mView?.onLoginResult(b, msg)
        }

        override fun navToPhoneLogin(msg: String, openid: String, unionid: String, nickName: String,
                                     logoPath: String, province: String, city: String, country: String) {
        }

        override fun navToInvitePage(msg: String) {
            mView?.navToInvitePage(msg)
        }
    })

    override fun getSmsCode(phone: String) {
        loginPresenter.getSmsCode(phone)
    }

    override fun phoneLogin(accountName: String, code: String) {
        loginPresenter.phoneLogin(accountName, code)
    }

    override fun bindWechat(openid: String, unionid: String, accountName: String, code: String, nickName: String,
                            logoPath: String, province: String, city: String, country: String) {
        loginPresenter.bindWechat(openid, unionid, accountName, code, nickName, logoPath, province, city, country)
    }

    override fun destroyView() {
        // The inner presenter's view is cleared too, so its late callbacks stop there.
        loginPresenter.destroyView()
        if (mView != null) {
            mView = null
        }
    }
}
