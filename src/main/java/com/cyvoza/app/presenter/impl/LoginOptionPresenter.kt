/*
 * Runs the login screen's flows: requesting an SMS code, phone login, WeChat login, and binding a
 * WeChat account to a phone number. WeChat login is a chain of calls: getAccessToken exchanges the
 * authorization code for a token and openid, getUserInfo fetches the WeChat profile with them, and
 * wechatLogin sends that profile to the app server. For the three server login calls, reply code
 * "503" sends the view to the invite page. Otherwise handlerLoginSuccess stores the user in
 * preferences, sets up push, and the view is told the login succeeded. The view is held in a
 * nullable field that destroyView clears, so replies that arrive later call nothing.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.global.Constants
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.UserInfo
import com.cyvoza.app.modle.bean.WechatLoginInfo
import com.cyvoza.app.modle.bean.WechatUserInfo
import com.cyvoza.app.presenter.interf.ILoginOptionPresenter
import com.cyvoza.app.ui.view.LoginOptionView
import com.cyvoza.app.utils.PreferenceUtils
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager

/**
 * The constructor's view is copied into a mutable field in init so that destroyView can later set
 * it to null.
 */
class LoginOptionPresenter(mView: LoginOptionView?) : ILoginOptionPresenter {

    private var mView: LoginOptionView ?= null

    /**
     * One Gson instance is built on first use and shared by the two WeChat response parsers.
     */
    private val gson: Gson by lazy { Gson() }

    init {
        this.mView = mView
    }

    /**
     * 手机登录
     */
    override fun phoneLogin(accountName: String, code: String) {
        HttpService.phoneLogin(accountName, code, object : HoCallback<UserInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<UserInfo>) {
                // "503" is checked before any data: in that case nothing is stored and
                // onLoginResult is not called, only the invite page is shown.
                if (response.code == "503") {
                    mView?.navToInvitePage(response.msg)
                } else {
                    // If data is null nothing is stored, yet the next line still reports success.
                    response.data?.let { handlerLoginSuccess(it) }
                    mView?.onLoginResult(true, response.msg)
                }
            }

            override fun onRequestError(code: String) {
                // Phone login failure is reported with an empty message for every error code.
                mView?.onLoginResult(false, "")
            }
        })
    }

    /**
     * 微信绑定手机
     */
    override fun bindWechat(openid: String, unionid: String, accountName: String, code: String,
                            nickName: String, logoPath: String, province: String, city: String, country: String) {
        // Uses the phoneLogin overload that also carries the WeChat identity and profile, so its
        // replies are handled just like a phone login's.
        HttpService.phoneLogin(openid, unionid, accountName, code,
                nickName, logoPath, province, city, country,
                object : HoCallback<UserInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<UserInfo>) {
                if (response.code == "503") {
                    mView?.navToInvitePage(response.msg)
                } else {
                    response.data?.let { handlerLoginSuccess(it) }
                    mView?.onLoginResult(true, response.msg)
                }
            }
            override fun onRequestError(code: String) {
                // "501" is reported without a login failure message
                if ("501" != code) {
                    mView?.onLoginResult(false, "\u767b\u5f55\u5931\u8d25")
                }
            }
        })
    }

    /**
     * 微信登录
     */
    override fun wechatLogin(openid: String, unionid: String, nickName: String, logoPath: String, province: String, city: String, country: String) {
        HttpService.wechatLogin(openid, unionid, nickName, logoPath, province, city, country, object : HoCallback<UserInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<UserInfo>) {
                if (response.code == "503") {
                    mView?.navToInvitePage(response.msg)
                } else if (response.code == "502") {
                    // "502" means the server wants a phone login for this WeChat account; the
                    // profile captured in this call's parameters is passed on so the view can
                    // later supply it to bindWechat.
                    mView?.navToPhoneLogin(response.msg, openid, unionid, nickName, logoPath, province, city, country)
                } else {
                    response.data?.let { handlerLoginSuccess(it) }
                    mView?.onLoginResult(true, response.msg)
                }
            }

            override fun onRequestError(code: String) {
                mView?.onLoginResult(false, "\u767b\u5f55\u5931\u8d25")
            }
        })
    }

    override fun getUserInfo(access_token: String, openId: String) {
        // The token and openid are put into the query string as they are, without URL encoding.
        val reqUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=$access_token&openid=$openId&lang=zh_CN"
        HttpService.getWechatUserInfo(reqUrl, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                // Parses the raw json body rather than response.data; the parsed fields go
                // straight into wechatLogin.
                val wechatUserInfo = gson.fromJson(json, WechatUserInfo::class.java)
                wechatLogin(wechatUserInfo.openid, wechatUserInfo.unionid, wechatUserInfo.nickname,
                        wechatUserInfo.headimgurl, wechatUserInfo.province, wechatUserInfo.city, wechatUserInfo.country)
            }

            override fun onRequestError(code: String) {

            }
        })
    }

    /**
     * 获取微信登录accesstoken
     */
    override fun getAccessToken(code: String) {
        val reqUrl = ("https://api.weixin.qq.com/sns/oauth2/access_token" + "?appid=" + Constants.WECHAT_APP_ID
                + "&secret=" + Constants.WECHAT_APP_SECRET + "&code=" + code + "&grant_type=authorization_code")
        HttpService.getAccessToken(reqUrl, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                val weChatLoginInfo = gson.fromJson(json, WechatLoginInfo::class.java)
                // The chain only continues when a token came back; otherwise the flow stops here
                // and the view is never notified.
                if (!weChatLoginInfo.access_token.isNullOrEmpty()) {
                    val accessToken = weChatLoginInfo.access_token
                    val openId = weChatLoginInfo.openid
                    getUserInfo(accessToken, openId)
                }
            }

            override fun onRequestError(code: String) {

            }
        })
    }

    override fun destroyView() {
        if (null != mView) {
            mView = null
        }
    }

    override fun getSmsCode(phone: String) {
        HttpService.getSmsCode(phone, 1, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.onSmsResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                mView?.onSmsResponse(false, "")
            }
        })
    }

    /**
     * Writes each UserInfo field to preferences under fixed keys and sets HAS_LOGIN. When a
     * context and token exist, it registers push under inviteId, tags the device by grade and adds
     * the token header to every later OkGo request.
     */
    internal fun handlerLoginSuccess(userInfo: UserInfo) {
        PreferenceUtils.putString(Global.sContext, "ACCESS_TOKEN", userInfo.accessToken)
        PreferenceUtils.putString(Global.sContext, "INVITE_CODE", userInfo.inviteCode)
        PreferenceUtils.putString(Global.sContext, "PHONE", userInfo.accountName)
        PreferenceUtils.putInt(Global.sContext, "AGENT_GRADE", userInfo.agentGrade)
        PreferenceUtils.putInt(Global.sContext, "INTEGRAL", userInfo.integral)
        // The USER_ID key holds inviteId, the same value used below as the push account.
        PreferenceUtils.putInt(Global.sContext, "USER_ID", userInfo.inviteId)
        PreferenceUtils.putString(Global.sContext, "NICK_NAME", userInfo.nickName)
        PreferenceUtils.putString(Global.sContext, "LOGO_PATH", userInfo.logoPath)
        PreferenceUtils.putString(Global.sContext, "INVITE_NICK", userInfo.inviteNickName)
        // Balance is stored as its string form, not as a number.
        PreferenceUtils.putString(Global.sContext, "BALANCE", userInfo.balance.toString())
        PreferenceUtils.putString(Global.sContext, "WECHAT_NICK", userInfo.wechatNickName)
        PreferenceUtils.putString(Global.sContext, "WECHAT_LOGO", userInfo.wechatLogoPath)
        PreferenceUtils.putBoolean(Global.sContext, "BIND_WECHAT", userInfo.isWechat)
        PreferenceUtils.putBoolean(Global.sContext, "HAS_LOGIN", true)
        // Preferences, including HAS_LOGIN, are already written before this check, so a null token
        // only skips the push setup and the request header.
        if (null != Global.sContext && null != userInfo.accessToken) {
            XGPushManager.registerPush(Global.sContext, userInfo.inviteId.toString(), object : XGIOperateCallback {
                override fun onSuccess(data: Any?, flag: Int) {}
                override fun onFail(data: Any?, errCode: Int, msg: String?) {}
            })
            XGPushConfig.getToken(Global.sContext)
            val tag: String
            // Maps the grade to a push tag: agentGrade 2 gives "star", and 0 or any value outside
            // 1 to 3 gives "member".
            when (userInfo.agentGrade) {
                1 -> tag = "vip"
                2 -> tag = "star"
                3 -> tag = "chief"
                else -> tag = "member"
            }
            XGPushManager.setTag(Global.sContext, tag)
            // The header value is read back from the ACCESS_TOKEN key written at the start of this
            // method.
            val accessTocken = PreferenceUtils.getString(Global.sContext, "ACCESS_TOKEN")
            OkGo.getInstance().commonHeaders.put("X-Access-Token", accessTocken)
        }
    }

}
