/*
 * Presenter contract for phone login: request an SMS code for a number, log in with account and
 * code, or bind WeChat profile details.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IPhoneLoginPresenter : BasePresenter {

    fun getSmsCode(phone: String)

    fun phoneLogin(accountName: String, code: String)

    fun bindWechat(openid: String, unionid: String, accountName: String,
                   code: String, nickName: String, logoPath: String,
                   province: String, city: String, country: String)

}
