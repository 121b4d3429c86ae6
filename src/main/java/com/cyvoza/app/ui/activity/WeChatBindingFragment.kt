/*
 * Shows whether the account is bound to WeChat, and lets the user bind through the WeChat SDK or
 * unbind through WeChatBindPresenter. initData draws the binding card from the BIND_WECHAT,
 * WECHAT_NICK and WECHAT_LOGO preferences. When a bind or unbind succeeds, getProfile is called,
 * and when that succeeds the user info is refreshed and initData runs again. Binding happens in
 * two steps: a click sends an auth request to WeChat, and later, when the fragment becomes visible
 * again with a non-empty Global.sWechatCode, that code is passed to getAccessToken. A loading
 * dialog is shown before each presenter call and dismissed at the start of each response callback.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Constants
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.UserInfo
import com.cyvoza.app.presenter.impl.WeChatBindPresenter
import com.cyvoza.app.statusbar.UltimateBarUtils
import com.cyvoza.app.ui.view.WeChatBindView
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.android.synthetic.main.activity_we_chat_binding.*

/**
 *
 *      page: 微信绑定界面
 */
class WeChatBindingFragment : BaseFragment(), WeChatBindView {

    companion object {
        fun newInstance(args: Bundle? = null) = WeChatBindingFragment().apply {
            setArguments(args ?: Bundle())
        }
    }

    private val TAG = "绑定微信"
    private val mPresenter by lazy { WeChatBindPresenter(this) }

    // Set to false at the end of the first onSupportVisible, so the code check runs only when the
    // user comes back to this page.
    private var isFristTime = true

    override fun getLayoutRes(): Int {
        return R.layout.activity_we_chat_binding
    }

    override fun initView() {
        top_view.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, UltimateBarUtils.getStatusBarHeight(getBaseActivity()))
        toolbar.setOnBackClickListener { pop() }
        toolbar.setTitle(TAG)
    }

    override fun initData() {
        val isBind = PreferenceUtils.getBoolean(getBaseActivity(), "BIND_WECHAT")
        val nick = PreferenceUtils.getString(getBaseActivity(), "WECHAT_NICK")
        val logo = PreferenceUtils.getString(getBaseActivity(), "WECHAT_LOGO")
        // When not bound, the stored nickname and logo are not applied; only the card and the
        // unbind button are hidden.
        if (isBind) {
            ll_wechat.visibility = VISIBLE
            Global.displayImage(logo, iv_image_wx)
            tv_nick_wx.text = nick
            tv_untie_wx.visibility = VISIBLE
        } else {
            ll_wechat.visibility = GONE
            tv_untie_wx.visibility = GONE
        }
    }

    override fun initListener() {
        tv_change_wx.setOnSingleClickListener {
            val api = Global.api
            // With no Global.api the click does nothing, and if WeChat is not installed a toast
            // appears and no dialog opens.
            if (null != api) {
                if (!api.isWXAppInstalled) {
                    showToast("您手机尚未安装微信，请安装后再登录")
                    return@setOnSingleClickListener
                }
                showDelayDialog()
                api.registerApp(Constants.WECHAT_APP_ID)
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_dyzx"
                api.sendReq(req)
            }
        }

        tv_untie_wx.setOnSingleClickListener {
            showDelayDialog()
            mPresenter.unBindWechat()
        }
    }

    override fun onUnBindResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        if (isSuccess) {
            showToast(msg)
            ll_wechat.visibility = GONE
            // On success the card is hidden at once, then a new dialog covers the profile reload;
            // on failure only the dialog is closed and the message is not shown.
            showDelayDialog()
            mPresenter.getProfile()
        }
    }

    override fun onBindResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        // Cleared whatever the outcome, so the next onSupportVisible does not send the same code
        // to getAccessToken again.
        Global.sWechatCode = ""
        if (isSuccess) {
            showToast(msg)
            showDelayDialog()
            mPresenter.getProfile()
        }
    }

    override fun onProfileResponse(isSuccess: Boolean, data: UserInfo?) {
        dismissDelayDialog()
        if (isSuccess) {
            mPresenter.refreshUserInfo(data)
            // Redraws the page from preferences after refreshUserInfo has been given the new
            // profile.
            initData()
        }
    }

    override fun onSupportVisible() {
        // On the first call both super.onSupportVisible and the code check are skipped.
        if (isFristTime.not()) {
            super.onSupportVisible()
            if (TextUtils.isEmpty(Global.sWechatCode).not()) {
                mPresenter.getAccessToken(Global.sWechatCode)
            }
        }
        isFristTime = false
    }

    override fun onDestroyView() {
        // Detaches the presenter before the fragment's views are torn down.
        mPresenter.destroyView()
        super.onDestroyView()
    }

}
