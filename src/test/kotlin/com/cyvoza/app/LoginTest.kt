/*
 * Exercises the login flows end to end from the main screen. These cover phone and SMS code,
 * WeChat authorization, and binding a phone or entering an invite code when the server asks for
 * one. They also cover losing the session on a 401 and binding or unbinding WeChat from account
 * security. Each test sets the stub server's answer for a path before acting, then checks the
 * requests received, the values saved in preferences and which fragment is on top. WeChat is not
 * installed in these runs, so its buttons only toast and weChatAnswers delivers the auth response;
 * the code held in Global is expected to be empty once the exchange is done.
 */
package com.cyvoza.app

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.global.Global
import com.cyvoza.app.ui.activity.AccountSecurityFragment
import com.cyvoza.app.ui.activity.BindPhoneFragment
import com.cyvoza.app.ui.activity.InviteCodeFragment
import com.cyvoza.app.ui.activity.LoginOptionFragment
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.activity.PhoneLoginFragment
import com.cyvoza.app.ui.activity.SettingFragment
import com.cyvoza.app.ui.activity.WeChatBindingFragment
import com.cyvoza.app.ui.fragment.MainFragment
import com.cyvoza.app.ui.fragment.MyFragment
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.Utils
import com.cyvoza.app.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Phone and SMS code login, WeChat login, bind phone, invite code, a 401 answer. */
class LoginTest : AppTest() {


    private fun View.tap(id: Int) = tap(findViewById<View>(id))

    /**
     * Bottom-bar children by index; tabs 3 and 4 both lead a logged-out user to the login options.
     */
    private fun tapTab(main: MainActivity, index: Int) = tap(main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(index))

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** WeChat answers an auth request with [code], which the app holds before it comes to the front again. */
    private fun weChatAnswers(main: MainActivity, code: String) =
            weChatAnswers(main, WXEntryActivity::class.java, SendAuth.Resp().apply { this.code = code; state = "wechat_sdk_dyzx" }) {
                // Asserted inside the callback, that is while the code is still held; after the
                // exchange the tests find Global.sWechatCode emptied.
                assertEquals(code, Global.sWechatCode)
            }

    /** Account security, from the my tab's settings. */
    private fun openAccountSecurity(main: MainActivity): View {
        // For a logged-in user, tab 4 shows a MyFragment whose settings icon opens
        // SettingFragment.
        tapTab(main, 4)
        // single() fails unless exactly one MyFragment child is visible.
        val my = main.mainFragment.childFragmentManager.fragments.filterIsInstance<MyFragment>().single { it.isSupportVisible }
        my.requireView().tap(R.id.iv_setting)
        (main.topFragment as SettingFragment).requireView().tap(R.id.ll_user_safety)
        return (main.topFragment as AccountSecurityFragment).requireView()
    }

    @Test
    fun phoneLoginFromTheCartTabSavesTheUserAndItsToken() {
        val main = openMain()
        tapTab(main, 3)
        (main.topFragment as LoginOptionFragment).requireView().tap(R.id.iv_phone_login)
        val screen = (main.topFragment as PhoneLoginFragment).requireView()

        screen.type(R.id.edt_phone, "13800138000")
        // The code request sends the phone as phoneMobile with type 1, and a success answer shows
        // the sent toast.
        screen.tap(R.id.tv_get_code)
        val sms = Shop.server.received("/cyvoza/sendShortMessage").single()
        assertEquals("13800138000", sms.form["phoneMobile"])
        assertEquals("1", sms.form["type"])
        assertEquals("验证码已发送", toast())

        screen.type(R.id.edt_code, "123456")
        // Login sends the phone as accountName along with the code. The stub's answer supplies the
        // token, phone and user id that are then found in preferences.
        screen.tap(R.id.tv_login)
        val login = Shop.server.received("/cyvoza/login").single().form
        assertEquals("13800138000", login["accountName"])
        assertEquals("123456", login["code"])
        assertTrue(PreferenceUtils.getBoolean(app, "HAS_LOGIN"))
        assertEquals("token-phone", PreferenceUtils.getString(app, "ACCESS_TOKEN"))
        assertEquals("13800138000", PreferenceUtils.getString(app, "PHONE"))
        assertEquals(1001, PreferenceUtils.getInt(app, "USER_ID"))
        // back on the main screen, whose next requests carry the saved token
        assertTrue(main.topFragment is MainFragment)
        // The last cart-total request is made after returning to the main screen, so its header
        // proves later requests use the newly saved token.
        assertEquals("token-phone", Shop.server.received("/cyvoza/commodity/queryTotalAmount").last().headers["X-Access-Token"])
    }

    @Test
    fun phoneLoginChecksItsInputAndCountsDownAfterTheCodeIsSent() {
        val main = openMain()
        tapTab(main, 3)
        (main.topFragment as LoginOptionFragment).requireView().tap(R.id.iv_phone_login)
        val screen = (main.topFragment as PhoneLoginFragment).requireView()

        // The local checks run in order: empty phone, a seven-digit phone, a missing code, then
        // the agreement.
        screen.tap(R.id.tv_get_code)
        assertEquals("请输入手机号码", toast())
        screen.type(R.id.edt_phone, "1380013")
        screen.tap(R.id.tv_get_code)
        assertEquals("请输入正确的手机号", toast())
        screen.type(R.id.edt_phone, "13800138000")
        screen.tap(R.id.tv_login)
        assertEquals("请输入验证码", toast())
        screen.type(R.id.edt_code, "123456")
        // Tapping the selector toggles the agreement off, so login is refused even with every
        // field filled.
        screen.tap(R.id.iv_selector)
        screen.tap(R.id.tv_login)
        assertEquals("请同意《用户服务协议》和《隐私保护政策》", toast())
        assertTrue(Shop.server.received("/cyvoza/sendShortMessage").isEmpty())
        assertTrue(Shop.server.received("/cyvoza/login").isEmpty())

        // only the length is checked: other input goes to the server, which refuses it; a refused
        // code request leaves the button as it was
        Shop.server.answer("/cyvoza/sendShortMessage", """{"success":false,"code":"500","msg":"手机号格式错误"}""")
        // The dashed number passes the local check and is sent as typed. The server's msg becomes
        // the toast, and the refusal starts no countdown.
        screen.type(R.id.edt_phone, "138-0013-800")
        screen.tap(R.id.tv_get_code)
        assertEquals("138-0013-800", Shop.server.received("/cyvoza/sendShortMessage").single().form["phoneMobile"])
        assertEquals("手机号格式错误", toast())
        val button = screen.findViewById<TextView>(R.id.tv_get_code)
        assertEquals("获取验证码", button.text.toString())

        // After the reset the code request is answered with success, which starts the countdown.
        Shop.server.reset()
        screen.type(R.id.edt_phone, "13800138000")
        screen.tap(R.id.tv_get_code)
        // One second in, the label matches 5 plus a digit plus s, and the button is disabled.
        // After another 60 seconds the original label and enabled state return.
        Shop.pass(1000)
        assertTrue(button.text.matches(Regex("5\\ds")))
        assertFalse(button.isEnabled)
        Shop.pass(60_000)
        assertEquals("获取验证码", button.text.toString())
        assertTrue(button.isEnabled)
    }

    @Test
    fun weChatLoginExchangesTheCodeThenLogsIn() {
        val main = openMain()
        tapTab(main, 4)
        (main.topFragment as LoginOptionFragment).requireView().tap(R.id.iv_wechat_login)
        // With WeChat missing, the login button only shows the install toast; the auth response is
        // then delivered directly.
        assertEquals("您手机尚未安装微信，请安装后再登录", toast())

        // The held code drives three requests in order. First comes the token exchange with
        // grant_type authorization_code, then user info with the returned access token and openid,
        // then wxLogin with openid, unionid and nickname.
        weChatAnswers(main, "wx-code-1")
        val token = Shop.server.received("/sns/oauth2/access_token").single().query
        assertEquals("wx-code-1", token["code"])
        assertEquals("authorization_code", token["grant_type"])
        val user = Shop.server.received("/sns/userinfo").single().query
        assertEquals("wx-access-1", user["access_token"])
        assertEquals("o-openid-1", user["openid"])
        val login = Shop.server.received("/cyvoza/wxLogin").single().form
        assertEquals("o-openid-1", login["openid"])
        assertEquals("u-union-1", login["unionid"])
        assertEquals("微信小林", login["nickName"])

        // When the chain completes, the code is emptied and the user is both logged in and marked
        // as bound to WeChat.
        assertEquals("", Global.sWechatCode)
        assertTrue(PreferenceUtils.getBoolean(app, "HAS_LOGIN"))
        assertTrue(PreferenceUtils.getBoolean(app, "BIND_WECHAT"))
        assertTrue(main.topFragment is MainFragment)
        assertEquals("token-wechat", Shop.server.received("/cyvoza/commodity/queryTotalAmount").last().headers["X-Access-Token"])
    }

    @Test
    fun aWeChatUserWithoutAPhoneBindsOne() {
        // A 502 code, even with success true, means a phone must be bound. Nothing is saved, and
        // BindPhoneFragment opens with the server's msg as toast.
        Shop.server.answer("/cyvoza/wxLogin", """{"success":true,"code":"502","msg":"请绑定手机号"}""")
        val main = openMain()
        tapTab(main, 4)
        weChatAnswers(main, "wx-code-2")
        assertEquals("请绑定手机号", toast())
        assertFalse(PreferenceUtils.getBoolean(app, "HAS_LOGIN"))

        val screen = (main.topFragment as BindPhoneFragment).requireView()
        screen.type(R.id.edt_phone, "13900139000")
        screen.tap(R.id.tv_get_code)
        screen.type(R.id.edt_code, "654321")
        screen.tap(R.id.tv_login)
        // Binding goes through the login request, with the WeChat openid and source 1 added to
        // phone and code.
        val bind = Shop.server.received("/cyvoza/login").single().form
        assertEquals("13900139000", bind["accountName"])
        assertEquals("654321", bind["code"])
        assertEquals("o-openid-1", bind["openid"])
        assertEquals("1", bind["source"])
        assertTrue(PreferenceUtils.getBoolean(app, "HAS_LOGIN"))
        assertTrue(main.topFragment is MainFragment)
    }

    @Test
    fun aFirstLoginAsksForAnInviteCode() {
        // A 503 code asks for an invite code. The login is not saved until the invite step; an
        // empty code is refused before any request.
        Shop.server.answer("/cyvoza/login", """{"success":true,"code":"503","msg":"请填写邀请码"}""")
        val main = openMain()
        tapTab(main, 3)
        (main.topFragment as LoginOptionFragment).requireView().tap(R.id.iv_phone_login)
        var screen = (main.topFragment as PhoneLoginFragment).requireView()
        screen.type(R.id.edt_phone, "13800138000")
        screen.type(R.id.edt_code, "123456")
        screen.tap(R.id.tv_login)
        assertEquals("请填写邀请码", toast())
        assertFalse(PreferenceUtils.getBoolean(app, "HAS_LOGIN"))

        screen = (main.topFragment as InviteCodeFragment).requireView()
        screen.tap(R.id.tv_login)
        assertEquals("请输入邀请码", toast())
        assertTrue(Shop.server.received("/cyvoza/user/syncInviteCode").isEmpty())
        screen.type(R.id.edt_invite_code, "A1B2C3")
        screen.tap(R.id.tv_login)
        assertEquals("A1B2C3", Shop.server.received("/cyvoza/user/syncInviteCode").single().form["inviteCode"])
        assertTrue(PreferenceUtils.getBoolean(app, "HAS_LOGIN"))
        assertTrue(main.topFragment is MainFragment)
        // The token saved after the invite step is the one later requests carry.
        assertEquals("token-invite", Shop.server.received("/cyvoza/commodity/queryTotalAmount").last().headers["X-Access-Token"])
    }

    @Test
    fun aRequestAnswered401OpensTheLoginScreen() {
        login()
        Shop.server.answer("/cyvoza/user/userinfo", """{"success":false,"code":"401","msg":"登录已过期"}""")
        val main = openMain()
        tapTab(main, 4)
        // The profile request carries the token stored by login(). Its 401 answer clears the login
        // flag and puts the login options on top.
        assertEquals("token-1", Shop.server.received("/cyvoza/user/userinfo").single().headers["X-Access-Token"])
        assertFalse(PreferenceUtils.getBoolean(app, "HAS_LOGIN"))
        assertTrue(main.topFragment is LoginOptionFragment)
    }

    @Test
    fun weChatBindingFromAccountSecurityBindsAndUnbinds() {
        login()
        val main = openMain()
        val security = openAccountSecurity(main)
        // The stub profile starts unbound, and the binding screen keeps the WeChat card hidden
        // until a bind succeeds.
        assertEquals("未绑定", security.findViewById<TextView>(R.id.tv_state_wx).text.toString())
        security.tap(R.id.ll_binding_wx)
        val screen = (main.topFragment as WeChatBindingFragment).requireView()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_wechat).visibility)

        screen.tap(R.id.tv_change_wx)
        assertEquals("您手机尚未安装微信，请安装后再登录", toast())
        weChatAnswers(main, "wx-code-3")
        // Binding sends bindLogin with type 1 and the WeChat openid and nickname. The card then
        // shows that nickname.
        val bind = Shop.server.received("/cyvoza/user/bindLogin").single().form
        assertEquals("1", bind["type"])
        assertEquals("o-openid-1", bind["openid"])
        assertEquals("微信小林", bind["nickName"])
        assertEquals("", Global.sWechatCode)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_wechat).visibility)
        assertEquals("微信小林", screen.findViewById<TextView>(R.id.tv_nick_wx).text.toString())

        // The stub profile with isWechat turned false answers both the unbind and the profile
        // refresh. The screen and the BIND_WECHAT flag follow that value.
        val unbound = File("stubs/shopserver/data/cyvoza/user/userinfo.json").readText().replace("\"isWechat\":true", "\"isWechat\":false")
        Shop.server.answer("/cyvoza/user/bindLogin", unbound)
        Shop.server.answer("/cyvoza/user/userinfo", unbound)
        screen.tap(R.id.tv_untie_wx)
        // Unbinding uses the same request with type 2.
        assertEquals("2", Shop.server.received("/cyvoza/user/bindLogin").last().form["type"])
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_wechat).visibility)
        assertFalse(PreferenceUtils.getBoolean(app, "BIND_WECHAT"))
        // Going back settles and shows account security again, whose state label reads unbound
        // once more.
        main.onBackPressed()
        Shop.settle()
        assertEquals("未绑定", security.findViewById<TextView>(R.id.tv_state_wx).text.toString())
    }

    @Test
    fun weChatBindingStopsWhenWeChatRefusesTheCode() {
        // the user binds WeChat from account security, and WeChat answers the code exchange with an error
        Shop.server.answer("/sns/oauth2/access_token", """{"errcode":40029,"errmsg":"invalid code"}""")
        login()
        val main = openMain()
        openAccountSecurity(main).tap(R.id.ll_binding_wx)
        val screen = (main.topFragment as WeChatBindingFragment).requireView()
        screen.tap(R.id.tv_change_wx)
        // An errcode answer to the token exchange ends the chain there: no user-info or bindLogin
        // request follows, and the card stays hidden.
        weChatAnswers(main, "wx-code-4")
        assertEquals("wx-code-4", Shop.server.received("/sns/oauth2/access_token").single().query["code"])
        assertTrue(Shop.server.received("/sns/userinfo").isEmpty())
        assertTrue(Shop.server.received("/cyvoza/user/bindLogin").isEmpty())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_wechat).visibility)
    }
}
