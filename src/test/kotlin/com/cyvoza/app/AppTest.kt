package com.cyvoza.app

import android.Manifest
import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.os.Bundle
import com.cyvoza.app.global.Constants
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.channel.a.a as WxChecksum
import com.tencent.mm.opensdk.constants.Build as WxBuild
import com.cyvoza.app.global.Global
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.Foreground
import com.cyvoza.app.utils.PayResultUtil
import com.lzy.okgo.OkGo
import android.telephony.TelephonyManager
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * Base of the tests: the shop-server stand-in runs before the first Application is made, and the
 * process-wide singletons one test leaves behind are dropped before the next test's Application.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Touching the server starts it once per class, before the runner makes the first
            // Application.
            Shop.server
        }
    }

    protected val app get() = RuntimeEnvironment.getApplication()

    /** The device the app runs on has an IMEI (the analytics parameters read it). */
    @Before
    fun device() {
        // A test in another sandbox (e.g. another graphics mode) has its own stand-in server
        System.setProperty("shop.server", Shop.url)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setImei("860000000000001")
    }

    /** Saves what a phone login saves for a user of [grade] (0 member, above 0 spokesman). */
    protected fun login(grade: Int = 0) {
        PreferenceUtils.putBoolean(app, "HAS_LOGIN", true)
        PreferenceUtils.putString(app, "ACCESS_TOKEN", "token-1")
        PreferenceUtils.putInt(app, "AGENT_GRADE", grade)
        PreferenceUtils.putInt(app, "USER_ID", 1001)
        // Later requests carry the token through OkGo's common headers. The header is removed
        // again in dropSingletons.
        OkGo.getInstance().commonHeaders.put("X-Access-Token", "token-1")
    }

    /**
     * Opens the main screen as the splash screen does on a later run (permissions granted), and
     * waits for the server's answers.
     */
    protected fun openMain(): MainActivity {
        // Marks the first run as done, as the splash screen finds it on a later run.
        PreferenceUtils.putBoolean(app, "IS_FIRST_TIME", false)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Shop.settle()
        return main
    }

    /**
     * WeChat hands [resp] to the app's [entry] activity: the intent it sends (extras as the SDK's
     * handleIntent checks them) while [main] is paused; [whileAway] runs before [main] is back.
     */
    protected fun weChatAnswers(main: Activity, entry: Class<out Activity>, resp: BaseResp, whileAway: () -> Unit = {}) {
        // The checksum below is computed over this same content, SDK version and package. Changing
        // any one of them without the others changes the checksum the intent carries.
        val content = "weixin://sendresp?appid=${Constants.WECHAT_APP_ID}"
        val intent = Intent(app, entry)
                .putExtras(Bundle().also { resp.toBundle(it) })
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, WxBuild.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra("_mmessage_checksum", WxChecksum.a(content, WxBuild.SDK_INT, "com.tencent.mm"))
        // Pauses and resumes through the activity's own Instrumentation, so its onPause and
        // onResume run as they do when another app comes to the front.
        val instrumentation = ReflectionHelpers.getField<Instrumentation>(main, "mInstrumentation")
        instrumentation.callActivityOnPause(main)
        // The entry activity handles the intent during setup, while main is still paused.
        Robolectric.buildActivity(entry, intent).setup()
        whileAway()
        instrumentation.callActivityOnResume(main)
        // Lets the requests started on resume get their answers before the caller checks.
        Shop.settle()
    }

    @After
    fun dropSingletons() {
        // Clears the server's set answers and the requests it received, so each test starts from
        // the default answers.
        Shop.server.reset()
        OkGo.getInstance().commonHeaders.remove("X-Access-Token")
        Global.mActivity = null
        Global.sWechatCode = ""
        Global.sIsConfirmPay = false
        Global.sIsPaySuccess = false
        // Utils drops a tap within 400 ms (wall clock) of the last one: the next test's first tap counts
        com.cyvoza.app.utils.Utils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        // Entries left in the map would carry over into the next test.
        Global.shortUrlMap.clear()
        for ((owner, name) in listOf(Foreground::class.java to "instance",
                PayResultUtil::class.java to "payResultUtil", PayResultUtil::class.java to "handler",
                org.greenrobot.eventbus.EventBus::class.java to "defaultInstance")) {
            // Nulls each static holder, so the next Application builds new ones. The EventBus
            // default instance goes too, so subscribers registered by this test's screens get no
            // more events.
            owner.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }
}
