/*
 * Declares login options: phone login with an SMS code, and a WeChat path. In that path,
 * getAccessToken exchanges an OAuth code for a token, getUserInfo reads the profile with that
 * token and openId, and the profile fields then feed wechatLogin.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface ILoginOptionPresenter : BasePresenter {

    fun phoneLogin(accountName: String, code: String)


    fun getSmsCode(phone: String)

    fun getAccessToken(code: String)

    fun getUserInfo(access_token: String, openId: String)

    fun wechatLogin(
        openid: String,
        unionid: String,
        nickName: String,
        logoPath: String,
        province: String,
        city: String,
        country: String
    )

    /**
     * bindWechat takes wechatLogin's profile fields plus an account name and code, so a WeChat
     * identity can be tied to an account.
     */
    fun bindWechat(
        openid: String,
        unionid: String,
        accountName: String,
        code: String,
        nickName: String,
        logoPath: String,
        province: String,
        city: String,
        country: String
    )
}
