/*
 * Binds or unbinds a WeChat account for the signed-in user and reports each outcome to the view.
 * Binding is a chain of three requests: getAccessToken trades a WeChat authorization code for a
 * token and openid, getUserInfo uses them to fetch the WeChat profile, and bindWechat sends that
 * profile to the app's server. Each step starts the next one only from its success callback, so a
 * failure at any step ends the chain with onBindResponse(false, ...). After a successful bind or
 * unbind, the returned UserInfo is saved to preferences before the view is told. Every callback
 * reaches the view through a safe call, so results that arrive after destroyView are dropped.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.global.Constants
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.UserInfo
import com.cyvoza.app.modle.bean.WechatLoginInfo
import com.cyvoza.app.modle.bean.WechatUserInfo
import com.cyvoza.app.presenter.interf.IWeChatBindPresenter
import com.cyvoza.app.ui.view.WeChatBindView
import com.cyvoza.app.utils.PreferenceUtils
import com.google.gson.Gson
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class WeChatBindPresenter(private var mView: WeChatBindView?) : IWeChatBindPresenter {
    /**
     * Reports success with the server's UserInfo. On error it passes null, so the view must handle
     * a null profile.
     */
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

    /**
     * Built on first use and then reused by both WeChat callbacks that parse raw JSON.
     */
    private val gson: Gson by lazy {
        Gson()
    }

    override fun getAccessToken(code: String) {
        // The code, app id and secret are joined into the query exactly as given, with no
        // encoding.
        val requestUrl: String =
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + Constants.WECHAT_APP_ID + "&secret=" + Constants.WECHAT_APP_SECRET + "&code=" + code + "&grant_type=authorization_code"
        // The raw json string is parsed here, not response.data, because this reply comes from
        // WeChat rather than from the app's own server.
        HttpService.getAccessToken(requestUrl, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                val accessTokenInfo = gson.fromJson(json, WechatLoginInfo::class.java)
                // WeChat's error answer ({"errcode":...}) carries no token, so nothing is bound.
                if (accessTokenInfo.access_token.isNullOrEmpty()) {
                    mView?.onBindResponse(false, "登录失败")
                    return
                }
                // Only a non-empty token reaches this point. The openid is passed along with it so
                // the next request can name the user.
                getUserInfo(accessTokenInfo.access_token, accessTokenInfo.openid)
            }

            override fun onRequestError(code: String) {
                mView?.onBindResponse(false, "登录失败")
            }

        })
    }

    override fun getUserInfo(access_token: String, openId: String) {
        // lang=zh_CN asks WeChat to return the region fields (province, city, country) as
        // localized text.
        val request =
            "https://api.weixin.qq.com/sns/userinfo?lang=zh_CN&access_token=" + access_token + "&openid=" + openId
        HttpService.getWechatUserInfo(request, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                val wechatUserInfo = gson.fromJson(json, WechatUserInfo::class.java)
                // The fields are passed in bindWechat's parameter order. For example, headimgurl
                // arrives as logoPath.
                bindWechat(
                    wechatUserInfo.openid,
                    wechatUserInfo.unionid,
                    wechatUserInfo.nickname,
                    wechatUserInfo.headimgurl,
                    wechatUserInfo.province,
                    wechatUserInfo.city,
                    wechatUserInfo.country
                )
            }

            override fun onRequestError(code: String) {
                mView?.onBindResponse(false, "登录失败")
            }

        })
    }

    override fun unBindWechat() {
        HttpService.unBindWechat(object : HoCallback<UserInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<UserInfo>) {
                // The stored profile is refreshed before the view is notified, so the view can
                // read preferences that already match the server.
                refreshUserInfo(response.data)
                mView?.onUnBindResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                // Code "501" gets its own message. Every other error code gets the generic failure
                // text.
                mView?.onUnBindResponse(
                    false,
                    when (code) {
                        "501" -> {
                            "该微信号已绑定其他账户"
                        }
                        else -> {
                            "绑定失败"
                        }
                    }
                )
            }

        })
    }

    override fun bindWechat(
        openid: String,
        unionid: String,
        nickName: String,
        logoPath: String,
        province: String,
        city: String,
        country: String
    ) {
        HttpService.bindWechat(openid, unionid, nickName, logoPath, province, city, country, object :
            HoCallback<UserInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<UserInfo>) {
                refreshUserInfo(response.data)
                mView?.onBindResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                // Unlike the other failure paths, this one passes the raw error code to the view
                // as the message.
                mView?.onBindResponse(false, code)
            }

        })
    }

    /**
     * A null userInfo writes nothing. Otherwise twelve preference keys are overwritten. The PHONE
     * key takes accountName, and balance is stored as its string form.
     */
    fun refreshUserInfo(userInfo: UserInfo?) {
        userInfo?.let {
            PreferenceUtils.putString(Global.sContext, "ACCESS_TOKEN", it.accessToken)
            PreferenceUtils.putString(Global.sContext, "INVITE_CODE", it.inviteCode)
            PreferenceUtils.putString(Global.sContext, "PHONE", it.accountName)
            PreferenceUtils.putInt(Global.sContext, "AGENT_GRADE", it.agentGrade)
            PreferenceUtils.putInt(Global.sContext, "INTEGRAL", it.integral)
            PreferenceUtils.putString(Global.sContext, "NICK_NAME", it.nickName)
            PreferenceUtils.putString(Global.sContext, "LOGO_PATH", it.logoPath)
            PreferenceUtils.putString(Global.sContext, "INVITE_NICK", it.inviteNickName)
            PreferenceUtils.putString(Global.sContext, "BALANCE", it.balance.toString())
            PreferenceUtils.putString(Global.sContext, "WECHAT_NICK", it.wechatNickName)
            PreferenceUtils.putString(Global.sContext, "WECHAT_LOGO", it.wechatLogoPath)
            PreferenceUtils.putBoolean(Global.sContext, "BIND_WECHAT", it.isWechat)
        }
    }

    /**
     * Clearing the view makes every later callback a no-op.
     */
    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }

}
