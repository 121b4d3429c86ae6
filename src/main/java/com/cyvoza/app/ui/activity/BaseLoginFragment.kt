/*
 * Base for login screens that sign in with WeChat. wechatLogin sends an auth request through the
 * shared Global.api. The returned code reaches getAccessToken in one of two ways: as "CODE" in a
 * new bundle, or through Global.sWechatCode when the screen becomes visible. The presenter then
 * reports one of three results: a final login result, a jump to the invite-code page, or a jump to
 * phone binding that carries the WeChat profile.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.text.TextUtils
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Constants
import com.cyvoza.app.global.Global
import com.cyvoza.app.presenter.impl.LoginOptionPresenter
import com.cyvoza.app.ui.fragment.MainFragment
import com.cyvoza.app.ui.view.LoginOptionView
import com.tencent.mm.opensdk.modelmsg.SendAuth

abstract class BaseLoginFragment : BaseFragment(), LoginOptionView {
    val mPresenter: LoginOptionPresenter by lazy { LoginOptionPresenter(this) }

    override fun onNewBundle(args: Bundle?) {
        super.onNewBundle(args)
        // A missing or empty CODE is ignored.
        args?.run {
            getString("CODE")?.let {
                if (it.isNotEmpty()) {
                    mPresenter.getAccessToken(it)
                }
            }
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // This runs on every visibility, so the same code can be sent again until onLoginResult
        // clears it.
        if (!TextUtils.isEmpty(Global.sWechatCode)) {
            mPresenter.getAccessToken(Global.sWechatCode)
        }
    }

    /**
     * 微信登录
     */
    fun wechatLogin() {
        val api = Global.api
        // When Global.api is null, nothing happens and no toast is shown.
        api?.run {
            if (!this.isWXAppInstalled) {
                showToast("您手机尚未安装微信，请安装后再登录")
                return
            }
            this.registerApp(Constants.WECHAT_APP_ID)
            val req = SendAuth.Req()
            // snsapi_userinfo asks for profile access, and WeChat returns the state string
            // unchanged in its response.
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_dyzx"
            this.sendReq(req)
        }
    }

    override fun navToInvitePage(msg: String) {
        dismissDelayDialog()
        showToast(msg)
        baseActivity.startWithPop(InviteCodeFragment())
    }

    override fun onLoginResult(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        showToast(msg)
        // The code is cleared on failure too, so later visibility does not resend a code that was
        // already used.
        Global.sWechatCode = ""
        if (isSuccess) {
            // This pops back to MainFragment and keeps it, then selects tab 0. The cast requires
            // the host activity to be MainActivity.
            baseActivity.popTo(MainFragment::class.java, false, Runnable { (baseActivity as MainActivity).mainFragment.changeIndex(0) })
        }
    }

    override fun navToPhoneLogin(msg: String, openid: String, unionid: String, nickName: String,
                                 logoPath: String, province: String, city: String, country: String) {
        dismissDelayDialog()
        showToast(msg)

        val args = Bundle()
        args.putString("openid", openid)
        args.putString("unionid", unionid)
        args.putString("nickName", nickName)
        args.putString("logoPath", logoPath)
        args.putString("province", province)
        args.putString("city", city)
        args.putString("country", country)

        // BindPhoneFragment replaces this screen and receives the seven profile fields by these
        // keys.
        baseActivity.startWithPop(BindPhoneFragment.newInstance(args))
    }

    override fun onDestroyView() {
        mPresenter.destroyView()
        super.onDestroyView()
    }

    override fun initView() {
    }

}
