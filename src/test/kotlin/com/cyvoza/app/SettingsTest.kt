/*
 * Robolectric tests for the settings page and the account security screens under it. openSettings
 * logs in, seeds the PHONE and INVITE_NICK preferences, and opens the main screen. It then taps
 * the fifth bottom-bar entry and the settings icon of the visible MyFragment. top() re-reads
 * whichever fragment is on top after each step. The tests follow the mobile change from the old
 * number's code to the new number's code, then cover cache cleaning, the protocol page and log
 * out. They check server forms and headers, preferences and toasts.
 */
package com.cyvoza.app

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.ui.activity.AccountSecurityFragment
import com.cyvoza.app.ui.activity.BindPhoneFragment
import com.cyvoza.app.ui.activity.EditMobileFragment
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.activity.ProtocolFragment
import com.cyvoza.app.ui.activity.SettingFragment
import com.cyvoza.app.ui.fragment.MainFragment
import com.cyvoza.app.ui.fragment.MyFragment
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** Jobs 19 (account security, mobile change) and 20 (settings: cache, protocol, log out). */
class SettingsTest : AppTest() {

    /**
     * Set by openSettings, and top() reads from it, so openSettings must run before top().
     */
    private lateinit var main: MainActivity


    private fun View.tap(id: Int) = tap(findViewById<View>(id))

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** A user who logged in with [phone] opens the my tab and its settings icon. */
    private fun openSettings(phone: String = "13800138000"): View {
        login()
        // Written before openMain, so the screens read these values when they open.
        PreferenceUtils.putString(app, "PHONE", phone)
        PreferenceUtils.putString(app, "INVITE_NICK", "老王")
        main = openMain()
        tap(main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(4))
        main.mainFragment.childFragmentManager.fragments.filterIsInstance<MyFragment>().single { it.isSupportVisible }
                .requireView().tap(R.id.iv_setting)
        return (main.topFragment as SettingFragment).requireView()
    }

    /**
     * Works for any support Fragment on top; view!! fails if that fragment has no view yet.
     */
    private fun top() = (main.topFragment as android.support.v4.app.Fragment).view!!

    @Test
    fun theMobileIsChangedAfterTheOldNumbersCode() {
        openSettings().tap(R.id.ll_user_safety)
        val security = (main.topFragment as AccountSecurityFragment).requireView()
        assertEquals("13800138000", security.text(R.id.tv_phone))

        security.tap(R.id.ll_phone_up)
        val edit = (main.topFragment as EditMobileFragment).requireView()
        // The old number is masked to its first three and last three digits.
        assertEquals("请输入138*****000收到的短信验证码", edit.text(R.id.tv_phone))
        edit.tap(R.id.tv_get_code)
        // Asking for the old number's code sends type "2".
        assertEquals(mapOf("phoneMobile" to "13800138000", "type" to "2"), Shop.server.received("/cyvoza/sendShortMessage").single().form)
        // The sent dialog names the last four digits of the old number.
        assertEquals("验证码已发送至尾号8000手机\n请注意查收！", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_hint).text.toString())
        assertFalse(edit.findViewById<View>(R.id.tv_get_code).isEnabled)
        edit.findViewById<EditText>(R.id.edt_code).setText("111111")
        edit.tap(R.id.tv_submit)
        // Submitting the old number's code calls changeAccount with type "1" and moves on to
        // BindPhoneFragment.
        assertEquals(mapOf("accountName" to "13800138000", "code" to "111111", "type" to "1"),
                Shop.server.received("/cyvoza/user/changeAccount").single().form)

        // then the new number, with its own code
        val bind = (main.topFragment as BindPhoneFragment).requireView()
        assertEquals("确定", bind.text(R.id.tv_login))
        bind.findViewById<EditText>(R.id.edt_phone).setText("13900139000")
        bind.tap(R.id.tv_get_code)
        bind.findViewById<EditText>(R.id.edt_code).setText("222222")
        bind.tap(R.id.tv_login)
        // The new number goes to changeAccount with type "2"; success stores it in PHONE, pops
        // back to the security screen, and that same view shows the new number.
        assertEquals(mapOf("accountName" to "13900139000", "code" to "222222", "type" to "2"),
                Shop.server.received("/cyvoza/user/changeAccount").last().form)
        assertEquals("13900139000", PreferenceUtils.getString(app, "PHONE"))
        assertTrue(main.topFragment is AccountSecurityFragment)
        assertEquals("13900139000", security.text(R.id.tv_phone))
    }

    @Test
    fun aRefusedCodeKeepsTheEditScreenAndWithoutAPhoneTheRowBindsOne() {
        openSettings().tap(R.id.ll_user_safety)
        top().tap(R.id.ll_phone_up)
        // Set before the submit, so this changeAccount call is refused.
        Shop.server.answer("/cyvoza/user/changeAccount", """{"success":false,"code":"500","msg":"验证码错误"}""")
        val edit = top()
        // Submit stays disabled until a code has been typed.
        assertFalse(edit.findViewById<View>(R.id.tv_submit).isEnabled)
        edit.findViewById<EditText>(R.id.edt_code).setText("000000")
        edit.tap(R.id.tv_submit)
        // The refusal's msg is shown as a toast, and the edit screen stays on top.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(main.topFragment is EditMobileFragment)

        main.onBackPressed()
        Shop.settle()
        // With PHONE empty, the same row opens BindPhoneFragment instead of the edit screen.
        PreferenceUtils.putString(app, "PHONE", "")
        top().tap(R.id.ll_phone_up)
        assertTrue(main.topFragment is BindPhoneFragment)
    }

    @Test
    fun settingsShowTheAccountClearTheCacheAndOpenTheProtocol() {
        // A 4096-byte file in the cache dir, so the shown cache size cannot be 0K before cleaning.
        File(app.cacheDir, "goods-1.jpg").writeBytes(ByteArray(4096))
        val settings = openSettings()
        assertEquals("老王", settings.text(R.id.tv_spokesman))
        assertEquals("发现新版本，点击更新", settings.text(R.id.tv_versions))
        assertNotEquals("0K", settings.text(R.id.tv_cache))
        settings.tap(R.id.ll_clean)
        assertEquals("0K", settings.text(R.id.tv_cache))
        assertFalse(File(app.cacheDir, "goods-1.jpg").exists())

        settings.tap(R.id.ll_protocol)
        // The protocol screen receives its title in the PROTOCOL argument.
        assertEquals("注册协议", (main.topFragment as ProtocolFragment).arguments!!.getString("PROTOCOL"))
    }

    @Test
    fun logOutDropsTheLoginStateAndTheToken() {
        val settings = openSettings()
        settings.tap(R.id.iv_logout)
        // The logout request still carries the access token in the X-Access-Token header.
        assertEquals("token-1", Shop.server.received("/cyvoza/login/logout").single().headers["X-Access-Token"])
        assertFalse(PreferenceUtils.getBoolean(app, "HAS_LOGIN"))
        assertEquals("", PreferenceUtils.getString(app, "ACCESS_TOKEN"))
        assertEquals("", PreferenceUtils.getString(app, "PHONE"))
        assertTrue(main.topFragment is MainFragment)

        // the next request goes without the token, and the cart asks for a login again
        val before = Shop.server.received.size
        tap(main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(1))
        val after = Shop.server.received.drop(before)
        // isNotEmpty keeps the all() check from passing on no requests at all.
        assertTrue(after.isNotEmpty() && after.all { it.headers["X-Access-Token"] == null })
        // Child 3 of the bottom bar, tapped while logged out, leads to LoginOptionFragment.
        tap(main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(3))
        assertTrue(main.topFragment is com.cyvoza.app.ui.activity.LoginOptionFragment)
    }

    @Test
    fun aFailedLogOutKeepsTheUser() {
        // A refused logout shows a fixed toast rather than the server's empty msg, keeps HAS_LOGIN
        // and leaves settings on top.
        Shop.server.answer("/cyvoza/login/logout", """{"success":false,"code":"500","msg":""}""")
        openSettings().tap(R.id.iv_logout)
        assertEquals("退出登录失败", ShadowToast.getTextOfLatestToast())
        assertTrue(PreferenceUtils.getBoolean(app, "HAS_LOGIN"))
        assertTrue(main.topFragment is SettingFragment)
    }
}
