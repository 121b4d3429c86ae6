/*
 * Handles the server's reply to a logout request sent by LogoutListener. On success it dismisses
 * the waiting dialog, blanks the stored login fields, unregisters push, drops WebView and OkGo
 * cookies and the access-token header, then returns to MainFragment with its first index selected.
 * On error it only dismisses the dialog and shows a toast.
 */
package com.cyvoza.app.ui.activity

import android.webkit.CookieManager
import com.cyvoza.app.global.Global
import com.cyvoza.app.ui.fragment.MainFragment
import com.cyvoza.app.utils.LogUtil
import com.cyvoza.app.utils.PreferenceUtils
import com.lzy.okgo.OkGo
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.tencent.android.tpush.XGPushManager

class LogoutCallback(private val listener: LogoutListener, isLoading: Boolean): HoCallback<String>(isLoading) {
    override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
        listener.fragment.dismissDelayDialog()
        // Stored login values are overwritten with empty strings, zeros and false rather than
        // removed, so later reads get these values.
        PreferenceUtils.putString(Global.sContext, "ACCESS_TOKEN", "")
        PreferenceUtils.putString(Global.sContext, "PHONE", "")
        PreferenceUtils.putInt(Global.sContext, "AGENT_GRADE", 0)
        PreferenceUtils.putInt(Global.sContext, "INTEGRAL", 0)
        PreferenceUtils.putString(Global.sContext, "NICK_NAME", "")
        PreferenceUtils.putString(Global.sContext, "LOGO_PATH", "")
        PreferenceUtils.putString(Global.sContext, "BALANCE", "")
        PreferenceUtils.putBoolean(Global.sContext, "HAS_LOGIN", false)
        XGPushManager.unregisterPush(listener.fragment.baseActivity)

        CookieManager.getInstance().removeAllCookie()
        // The shared header set from OkGo has the token key removed and is then passed back to
        // addCommonHeaders.
        val newModel = OkGo.getInstance().commonHeaders
        newModel.remove("X-Access-Token")
        OkGo.getInstance().addCommonHeaders(newModel)
        OkGo.getInstance().cookieJar.cookieStore.removeAllCookie()
        LogUtil.e(OkGo.getInstance().commonHeaders.toString())

        // With false, MainFragment itself stays on the stack; the block then selects index 0
        // through MainActivity, so the cast needs that host activity.
        listener.fragment.baseActivity.popTo(MainFragment::class.java, false) {(listener.fragment.baseActivity as MainActivity).mainFragment.changeIndex(0)}
    }

    /**
     * Stored login data is left unchanged when the request fails.
     */
    override fun onRequestError(code: String) {
        listener.fragment.dismissDelayDialog()
        listener.fragment.showToast("退出登录失败")
    }
}
