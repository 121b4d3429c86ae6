/*
 * Lets the user choose phone-number login or WeChat authorization, and passes the WeChat result to
 * a presenter. The WeChat button sends an auth request through the shared Global.api. The returned
 * code arrives either in Global.sWechatCode, which onResume checks, or as a "CODE" extra in
 * onNewIntent, and both paths pass it to getAccessToken. The presenter then calls one of the view
 * callbacks. Each callback hides the delay dialog, shows the message and may open the main,
 * invite-code or phone-login screen.
 */
package com.cyvoza.app.ui.activity

import android.content.Intent
import android.text.TextUtils
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Constants
import com.cyvoza.app.global.Global
import com.cyvoza.app.presenter.impl.LoginOptionPresenter
import com.cyvoza.app.ui.view.LoginOptionView
import com.cyvoza.app.utils.LogUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.android.synthetic.main.activity_login_option.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class LoginOptionActivity : BaseActivity(), LoginOptionView {

    override fun getLayoutRes(): Int {
        return R.layout.activity_login_option
    }

    override fun initView() {
        LogUtil.e("initView")
    }

    override fun initData() {
    }

    override fun onRestart() {
        LogUtil.e("onRestart")
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
        LogUtil.e("onResume")
        // This runs on every resume while the code stays non-empty, so the code must be cleared
        // once a result comes back.
        if (!TextUtils.isEmpty(Global.sWechatCode)) {
            //选择了微信登录
            mPresenter.getAccessToken(Global.sWechatCode!!)
        }
    }

    override fun initListener() {
        iv_phone_login.onClick {
            //手机号登录
            startActivity<PhoneLoginActivity>()
            // Finishing here removes this screen from the back stack.
            finish()
        }
        iv_wechat_login.onClick {
            //微信授权登录
            wechatLogin()
        }
        fl_back.onClick {
            //返回
            finish()
        }
    }

    /**
     * The presenter is built on first use, with this activity as its view.
     */
    private val mPresenter by lazy {
        LoginOptionPresenter(this)
    }

    private fun wechatLogin() {
        val api = Global.api
        if (api != null) {
            // If WeChat is not installed, only the toast is shown and no request is sent.
            if (!api.isWXAppInstalled) {
                showToast("您手机尚未安装微信，请安装后再登录")
                return
            }
            //向微信授权,获取code
            api.registerApp(Constants.WECHAT_APP_ID)
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_dyzx"
            api.sendReq(req)
            Global.sIsChangeWechat = false
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val code = intent.getStringExtra("CODE")
            if (!TextUtils.isEmpty(code)) {
                mPresenter.getAccessToken(code)
            }
        }
    }

    override fun onSmsResponse(isSuccess: Boolean, msg: String) {
    }

    override fun navToInvitePage(msg: String) {
        hideDelayDialog()
        showToast(msg)
        startActivity<InviteCodeActivity>()
        finish()
    }

    override fun onLoginResult(isSuccess: Boolean, msg: String) {
        hideDelayDialog()
        showToast(msg)
        // The code is cleared on success and on failure, so a later onResume does not resend it.
        Global.sWechatCode = ""
        if (isSuccess) {
            startActivity<MainActivity>(Pair("INDEX", 0))
            finish()
        }
    }

    override fun navToPhoneLogin(msg: String, openid: String, unionid: String, nickName: String, logoPath: String, province: String, city: String, country: String) {
        hideDelayDialog()
        showToast(msg)
        // The WeChat profile values from the presenter are passed on as extras under these keys.
        startActivity<PhoneLoginActivity>(
                Pair("openid", openid),
                Pair("unionid", unionid),
                Pair("nickName", nickName),
                Pair("logoPath", logoPath),
                Pair("province", province),
                Pair("city", city),
                Pair("country", country))
        finish()
    }
}
