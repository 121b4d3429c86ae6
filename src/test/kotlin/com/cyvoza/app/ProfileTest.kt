/*
 * Robolectric tests that drive the profile page of a logged-in user through the real splash and
 * main screens. openProfile builds the splash, lets its delayed work run, and starts MainActivity
 * from the intent the splash started. It then opens the head picture from the visible MyFragment
 * and stores the activity in main. Each test changes one field through a dialog, a picker or a
 * photo result. updates() then reads every form posted to /cyvoza/user/update, in arrival order,
 * to check what was sent and what the page shows.
 */
package com.cyvoza.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.cyvoza.app.global.Global
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.activity.SplashActivity
import com.cyvoza.app.ui.activity.UserInfoFragment
import com.cyvoza.app.ui.fragment.MyFragment
import com.cyvoza.app.ui.widget.EditNameDialog
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.Utils
import com.lzy.okgo.OkGo
import me.iwf.photopicker.PhotoPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** The profile page (avatar, nickname, sex, birthday, area), reached from the my page. */
class ProfileTest : AppTest() {

    /**
     * Set only by openProfile; the avatar test reads the activities started from it and delivers
     * their results back to it.
     */
    private lateinit var main: MainActivity


    /**
     * Goes through the top-level tap, so each tap clears the app's last click time and settles the
     * pending requests before returning.
     */
    private fun View.tap(id: Int) = tap(findViewById<View>(id))

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * A logged-in user starts the app (the splash loads the areas), opens the my tab and taps the
     * head picture; returns the profile page's view.
     */
    private fun openProfile(): View {
        login()
        // Written before the splash is built, so the splash already finds the value on its first
        // run.
        PreferenceUtils.putBoolean(app, "IS_FIRST_TIME", false)
        // Granted up front, so the splash and main screens find these permissions already held.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs 2000 ms of main-looper time so the splash's delayed posts fire; settling inside
        // pass also completes its area request.
        Shop.pass(2000)
        // MainActivity is built from the very intent the splash started, so it receives whatever
        // extras the splash put in it.
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        Shop.settle()
        // Child 4 is the fifth entry of the bottom bar.
        tap(main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(4))
        // single fails if no MyFragment, or more than one, is visible.
        main.mainFragment.childFragmentManager.fragments.filterIsInstance<MyFragment>().single { it.isSupportVisible }
                .requireView().tap(R.id.civ_head)
        return (main.topFragment as UserInfoFragment).requireView()
    }

    /**
     * single() in the tests asserts that exactly one update has been sent so far; last() picks the
     * newest.
     */
    private fun updates() = Shop.server.received("/cyvoza/user/update").map { it.form }

    private fun pickerColumns() = (ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup).let { root ->
        fun all(v: View): List<View> = if (v is ViewGroup && v !is NumberPicker) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf(v)
        all(root)
    }

    /**
     * Fails unless exactly one text view in the dialog carries the label 确定.
     */
    private fun confirmPicker() = tap(pickerColumns().filterIsInstance<TextView>().single { it.text == "确定" })

    @Test
    fun theProfileShowsTheUserAndSendsANewNicknameAndSex() {
        val page = openProfile()
        assertEquals("小林", page.text(R.id.tv_user_name))
        assertEquals("男", page.text(R.id.tv_sex))
        assertEquals("1990-05-01", page.text(R.id.tv_birthday))
        assertEquals("广东省\u00a0深圳市\u00a0南山区", page.text(R.id.tv_address))

        page.tap(R.id.ll_user_name)
        val nameDialog = ShadowDialog.getLatestDialog() as EditNameDialog
        assertEquals("小林", nameDialog.message)
        nameDialog.setContent("林小美")
        tap(nameDialog.findViewById(R.id.edit_name_dialog_yes))
        assertEquals("林小美", updates().single()["nickName"])
        // The nickname update also carries isPcd as the string "false".
        assertEquals("false", updates().single()["isPcd"])
        assertEquals("林小美", page.text(R.id.tv_user_name))

        page.tap(R.id.ll_sex)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_female))
        // Choosing female sends sex as "false"; this is the second update, hence last().
        assertEquals("false", updates().last()["sex"])
        assertEquals("女", page.text(R.id.tv_sex))
    }

    @Test
    fun birthdayAndAreaAreChosenInPickersThenSentAndShown() {
        val page = openProfile()

        page.tap(R.id.ll_birthday)
        // Takes the first three pickers in layout order as year, month and day; fewer than three
        // fails the destructuring.
        val (year, month, day) = pickerColumns().filterIsInstance<NumberPicker>()
        year.value = 1992
        month.value = 3
        day.value = 8
        confirmPicker()
        // The values 1992, 3 and 8 arrive zero-padded as 1992-03-08.
        assertEquals("1992-03-08", updates().single()["birthday"])
        assertEquals("1992-03-08", page.text(R.id.tv_birthday))

        // 广东省 / 深圳市 / 福田区 from the area list the splash loaded
        MyEntries.pickArea(page, 0, 1, 1)
        // last(), because the birthday update was sent first.
        val area = updates().last()
        assertEquals(listOf("广东省", "深圳市", "福田区"), listOf(area["province"], area["city"], area["district"]))
        assertEquals("广东省\u00a0深圳市\u00a0福田区", page.text(R.id.tv_address))
    }

    @Test
    fun areasThatArriveAfterThePageOpenedFillTheAreaPicker() {
        // Clearing both the global area list and the OkGo cache means the splash must ask the
        // server, which refuses; the page therefore opens with no areas.
        Global.sAreainfos = null
        OkGo.getInstance().cache.clear()
        Shop.server.answer("/area/queryArea", """{"success":false,"code":"500","msg":"系统繁忙"}""")
        val page = openProfile()
        Shop.server.answer("/area/queryArea", File("stubs/shopserver/data/area/queryArea.json").readText())
        page.tap(R.id.ll_address)   // asks for the areas again
        MyEntries.pickArea(page, 0, 1, 1)
        // single() shows that only the area choice produced an update.
        assertEquals("福田区", updates().single()["district"])
    }

    /** The page shows the picked file itself: decoding a file needs the native graphics. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aNewAvatarIsUploadedThenSaved() {
        val page = openProfile()
        // A 4x4 RGB PNG in a temp file is enough for the page to decode.
        val photo = File.createTempFile("head", ".png").apply {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", this)
        }

        page.tap(R.id.ll_user_photo)
        // Removes the latest activity started for a result; it must carry the PhotoPicker request
        // code.
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(PhotoPicker.REQUEST_CODE, picker.requestCode)
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, arrayListOf(photo.path)))
        Shop.settle()
        // Exactly one multipart upload, whose body names a fileName field.
        val upload = Shop.server.received("/cyvoza/user/uploadFile").single()
        assertTrue(upload.body.contains("name=\"fileName\""))
        // The URL the upload returns is sent as logoPath and kept under LOGO_PATH.
        assertEquals("http://dev.shop.example/img/head-2.png", updates().single()["logoPath"])
        assertEquals("http://dev.shop.example/img/head-2.png", PreferenceUtils.getString(app, "LOGO_PATH"))

        // a refused upload sends no update
        Shop.server.answer("/cyvoza/user/uploadFile", """{"success":false,"code":"500","msg":"图片过大"}""")
        page.tap(R.id.ll_user_photo)
        val again = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(again.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, arrayListOf(photo.path)))
        Shop.settle()
        // Two uploads but still one update: the refused second upload stops before
        // /cyvoza/user/update.
        assertEquals(2, Shop.server.received("/cyvoza/user/uploadFile").size)
        assertEquals(1, updates().size)
    }
}
