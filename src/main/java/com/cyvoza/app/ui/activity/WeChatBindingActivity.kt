/*
 * Shows whether a WeChat account is bound, using the bound flag, nickname and logo read from
 * preferences, and lets the user start a WeChat authorization request or unbind. A tap on change
 * sends a SendAuth request through Global.api, and onNewIntent later passes a non-empty "CODE"
 * extra to the presenter's getAccessToken. The presenter answers through the WeChatBindView
 * callbacks. A successful bind or unbind triggers getProfile, and a successful profile response
 * refreshes user info and redraws through initData.
 */
package com.cyvoza.app.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Constants
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.UserInfo
import com.cyvoza.app.presenter.impl.WeChatBindPresenter
import com.cyvoza.app.ui.view.WeChatBindView
import com.cyvoza.app.utils.PreferenceUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.android.synthetic.main.activity_we_chat_binding.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class WeChatBindingActivity : BaseActivity(), WeChatBindView {
    /**
     * Created on first use, with this activity as the view that receives the presenter's
     * callbacks.
     */
    private val mPresenter: WeChatBindPresenter by lazy {
        WeChatBindPresenter(this)
    }
    /**
     * Also used as the toolbar title.
     */
    private val TAG = "绑定微信"

    override fun getLayoutRes(): Int {
        return R.layout.activity_we_chat_binding
    }

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)
    }

    override fun initData() {
        // initData runs again after each successful profile response, so both branches must set
        // visibility explicitly.
        val isBind = PreferenceUtils.getBoolean(this, "BIND_WECHAT")
        val wechatNick = PreferenceUtils.getString(Global.sContext, "WECHAT_NICK")
        val wechatLogo = PreferenceUtils.getString(Global.sContext, "WECHAT_LOGO")
        if (isBind) {
            ll_wechat.visibility = View.VISIBLE
            Global.displayImage(wechatLogo, iv_image_wx)
            tv_nick_wx.text = wechatNick
            tv_untie_wx.visibility = View.VISIBLE
        } else {
            ll_wechat.visibility = View.GONE
            tv_untie_wx.visibility = View.GONE
        }
    }

    override fun initListener() {
        tv_change_wx.onClick {
            // When Global.api is null the block is skipped, so the tap does nothing and no dialog
            // appears.
            Global.api?.apply {
                if (!isWXAppInstalled) {
                    showToast("您手机尚未安装微信，请安装后再登录")
                    // Leaves the listener before showDelayDialog, so no dialog is left open when
                    // WeChat is missing.
                    return@onClick
                }
                showDelayDialog()
                registerApp(Constants.WECHAT_APP_ID)
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo" //指定scope
                req.state = "wechat_sdk_dyzx" //可随机生成一个标示用以标记这个请求
                sendReq(req)
                Global.sIsChangeWechat = true
            }
        }
        tv_untie_wx.onClick {
            showDelayDialog()
            mPresenter.unBindWechat()
        }
    }

    override fun onUnBindResponse(isSuccess: Boolean, msg: String) {
        // Callbacks can arrive while the activity is closing, so it returns before touching any
        // view.
        if (isFinishing || isDestroyed) return
        hideDelayDialog()
        if (isSuccess) {
            showToast(msg)
            ll_wechat.visibility = View.GONE
            // Reopened for the follow-up profile request and hidden again in onProfileResponse.
            showDelayDialog()
            mPresenter.getProfile()
        }
    }

    override fun onBindResponse(isSuccess: Boolean, msg: String) {
        if (isFinishing || isDestroyed) return
        hideDelayDialog()
        if (isSuccess) {
            showToast(msg)
            showDelayDialog()
            mPresenter.getProfile()
        }
    }

    override fun onProfileResponse(isSuccess: Boolean, data: UserInfo?) {
        if (isFinishing || isDestroyed) return
        hideDelayDialog()
        if (isSuccess) {
            // Runs before initData, which rereads the bound flag, nickname and logo from
            // preferences.
            mPresenter.refreshUserInfo(data)
            initData()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val code = intent.getStringExtra("CODE")
            // A null or empty code is ignored.
            if (!TextUtils.isEmpty(code)) {
                mPresenter.getAccessToken(code)
            }
        }
    }
}
