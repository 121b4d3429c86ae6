package com.cyvoza.app.presenter.impl

import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.UserInfo
import com.cyvoza.app.presenter.interf.IInviteCodePresenter
import com.cyvoza.app.ui.view.InviteCodeView
import com.cyvoza.app.utils.PreferenceUtils
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService
import com.lzy.okgo.OkGo

/**
 * Binds the invite code a new user enters after the first login (the login answered 503 and
 * stored nothing). The bind answers with the user, who is stored as logged in, as a login does.
 */
class InviteCodePresenter(private var mView: InviteCodeView?) : IInviteCodePresenter {

    override fun bindInviteCode(inviteCode: String) {
        HttpService.bindInviteCode(inviteCode, object : HoCallback<UserInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<UserInfo>) {
                response.data?.let { saveUser(it) }
                mView?.onBindResult(true, response.msg)
            }

            override fun onRequestError(code: String) {
                // The server's message has been toasted already by HoCallback.
                mView?.onBindResult(false, "")
            }
        })
    }

    private fun saveUser(userInfo: UserInfo) {
        PreferenceUtils.putString(Global.sContext, "ACCESS_TOKEN", userInfo.accessToken)
        PreferenceUtils.putString(Global.sContext, "INVITE_CODE", userInfo.inviteCode)
        PreferenceUtils.putString(Global.sContext, "PHONE", userInfo.accountName)
        PreferenceUtils.putInt(Global.sContext, "AGENT_GRADE", userInfo.agentGrade)
        PreferenceUtils.putInt(Global.sContext, "INTEGRAL", userInfo.integral)
        PreferenceUtils.putInt(Global.sContext, "USER_ID", userInfo.inviteId)
        PreferenceUtils.putString(Global.sContext, "NICK_NAME", userInfo.nickName)
        PreferenceUtils.putString(Global.sContext, "LOGO_PATH", userInfo.logoPath)
        PreferenceUtils.putString(Global.sContext, "INVITE_NICK", userInfo.inviteNickName)
        PreferenceUtils.putString(Global.sContext, "BALANCE", userInfo.balance)
        PreferenceUtils.putString(Global.sContext, "WECHAT_NICK", userInfo.wechatNickName)
        PreferenceUtils.putString(Global.sContext, "WECHAT_LOGO", userInfo.wechatLogoPath)
        PreferenceUtils.putBoolean(Global.sContext, "BIND_WECHAT", userInfo.isWechat)
        PreferenceUtils.putBoolean(Global.sContext, "HAS_LOGIN", true)
        OkGo.getInstance().commonHeaders.put("X-Access-Token", userInfo.accessToken)
    }

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
