/*
 * Declares WeChat account operations on BasePresenter: profile fetch, binding with openid, unionid
 * and profile fields, unbinding, a token lookup from a code and a user info lookup.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IWeChatBindPresenter : BasePresenter {

    fun getProfile()

    fun bindWechat(
        openid:String,
        unionid:String,
        nickName:String,
        logoPath:String,
        province:String,
        city:String,
        country:String
    )

    fun unBindWechat()

    fun getAccessToken(code: String)

    fun getUserInfo(access_token:String, openId:String)
}
