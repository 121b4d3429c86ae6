/*
 * Robolectric tests that follow the app's start one screen at a time: each test builds an
 * activity, reads from its shadow the intent it started, and builds the next activity from that
 * intent. The fake server Shop.server is given answers beforehand with answer() and asked
 * afterwards, through received(), which forms the screens posted. Writing IS_FIRST_TIME as false
 * takes the splash past the guide. The tests that leave it alone expect the guide, or the main
 * screen when the guide request fails.
 */
package com.cyvoza.app

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.support.v7.app.AlertDialog
import android.support.v4.view.ViewPager
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.ui.activity.GuideActivity
import com.cyvoza.app.ui.activity.LoginOptionFragment
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.activity.SplashActivity
import com.cyvoza.app.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Splash, first-run guide, main screen with its tabs, login gate, version check. */
class StartTest : AppTest() {

    @Test
    fun firstRunOpensTheGuideWithTheServersPages() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Shop.settle()

        // nextStartedActivity takes the intent off Robolectric's queue, so each call returns a
        // later start; building GuideActivity from that intent hands over its extras.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, next.component!!.className)
        val guide = Robolectric.buildActivity(GuideActivity::class.java, next).setup().get()
        // two of the three guide entries are switched on
        assertEquals(2, guide.findViewById<ViewPager>(R.id.view_pager).adapter!!.count)
        // single() also checks that the splash asked for the guide exactly once, with form type 1.
        assertEquals("1", Shop.server.received("/cyvoza/agentPurse/queryNewUserGuide").single().form["type"])
    }

    @Test
    fun firstRunWhoseGuideRequestFailsGoesOnToTheMainScreen() {
        // the app's first start, when the server refuses the guide
        Shop.server.answer("/cyvoza/agentPurse/queryNewUserGuide", """{"success":false,"code":"500","msg":"","data":null}""")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Shop.settle()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        // isFinishing shows that the splash closes itself once the main screen is started.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun laterRunOpensTheMainScreenWhoseCartAsksForALogin() {
        val app = RuntimeEnvironment.getApplication()
        PreferenceUtils.putBoolean(app, "IS_FIRST_TIME", false)
        // The permissions are granted up front; the last test shows that on the main screen a
        // refusal blocks the version check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Shop.pass(2000)

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        Shop.settle()
        // The dialog title announces version 1.1.0, so the main screen ran its version check when
        // it started.
        assertEquals("发现新版本 1.1.0", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString())

        val bar = main.findViewById<LinearLayout>(R.id.ll_bottom_bar)
        assertEquals(5, bar.childCount)
        // Child 3 of the five is the cart; without a login, tapping it puts LoginOptionFragment on
        // top.
        bar.getChildAt(3).performClick()
        Shop.settle()
        assertTrue(main.topFragment is LoginOptionFragment)
    }

    @Test
    fun theAnswerToThePermissionsReachesTheMainScreen() {
        PreferenceUtils.putBoolean(app, "IS_FIRST_TIME", false)
        /** The main screen asks for the permissions and the user answers [result]. */
        fun answer(result: Int) {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            Shop.settle()
            val asked = shadowOf(main).lastRequestedPermission
            // Every requested permission gets the same result, so the screen sees them all granted
            // or all denied.
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { result })
            Shop.settle()
        }

        // refused: the dialog that leads to the app's settings, and no version check
        answer(PackageManager.PERMISSION_DENIED)
        assertEquals("设置", (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).text)
        // This check runs before the granted call, whose new main screen does send the version
        // request.
        assertTrue(Shop.server.received("/cyvoza/sysVersion/queryLastedVersion").isEmpty())
        // granted: the version check
        answer(PackageManager.PERMISSION_GRANTED)
        assertEquals("发现新版本 1.1.0", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
