/*
 * Drives the real-name identity screens through the UI against a stubbed server. Each test
 * overrides that server's answers per path and inspects the requests it received. openIdentities
 * must run first: it logs in, sets main and walks from settings through account security to the
 * identity list. Every other helper reads the view of whichever fragment is on top, so each one
 * acts on the screen the previous step opened. The stub list holds two identities. pickPhoto
 * answers the photo picker itself by handing a result back to the activity, and saved reads the
 * single add-or-update request as form fields.
 */
package com.cyvoza.app

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.cyvoza.app.ui.activity.IdentityVerificationFragment
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.activity.RealInfoFragment
import me.iwf.photopicker.PhotoPicker
import me.iwf.photopicker.PhotoPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Real-name identities (my page, settings, account security): list, delete, add with ID photos. */
class IdentityTest : AppTest() {

    /**
     * Set by openIdentities, and needed by top(), pickPhoto and confirmDelete, so each test opens
     * the identity list before using any of them.
     */
    private lateinit var main: MainActivity

    /**
     * The !! throws if the top fragment has no view yet. The result is looked up again on every
     * call because each navigation changes which fragment is on top.
     */
    private fun top() = (main.topFragment as android.support.v4.app.Fragment).view!!

    /**
     * The taps must go in this order, since each id is found in the view of the fragment the
     * previous tap opened. The returned view belongs to the list screen only until the next
     * navigation.
     */
    private fun openIdentities(): View {
        login()
        main = openMain()
        tap(MyEntries.open(main).findViewById(R.id.iv_setting))
        tap(top().findViewById(R.id.ll_user_safety))
        tap(top().findViewById(R.id.ll_real_info))
        assertTrue(main.topFragment is RealInfoFragment)
        return top()
    }

    private fun rows(screen: View) = screen.findViewById<RecyclerView>(R.id.rc_realinfo_list)

    /**
     * setText fills the field directly. The submit assertions show that the form sends whatever
     * text the field holds.
     */
    private fun type(form: View, id: Int, text: String) = form.findViewById<EditText>(id).setText(text)

    /** Picks a photo for an ID side: the system picker answers with one file, which is uploaded. */
    private fun pickPhoto(side: View, uploadedAs: String) {
        // The upload stub is set before the tap, so the path it answers with becomes that photo's
        // saved address; the two calls give the two sides different paths.
        Shop.server.answer("/cyvoza/file/uploadFileNew", """{"success":true,"code":"200","msg":"","data":{"path":"$uploadedAs","pathList":[]}}""")
        tap(side)
        // The tap must start the picker for a result. Robolectric's queue hands back that request,
        // and the class check fails if any other activity was started.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(PhotoPickerActivity::class.java.name, request.intent.component!!.className)
        // A three-byte file in the app cache is enough as the chosen photo, because only its path
        // travels in the picker result.
        val photo = File(app.cacheDir, "card.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // RESULT_OK with the picker's selected-photos key delivers the file to the screen as if
        // the user had chosen it, which starts the upload counted later.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, arrayListOf(photo.path)))
        // Settled before returning, so the caller can count the upload as received.
        Shop.settle()
    }

    /**
     * single() fails unless exactly one add-or-update request was sent, so a duplicate submit also
     * fails the test.
     */
    private fun saved() = Shop.server.received("/cyvoza/identityTab/addOrUpdateIdentityTab").single().form

    /**
     * The row index refers to the list as shown at that moment, so after one deletion the
     * remaining rows shift down.
     */
    private fun confirmDelete(row: Int) {
        tap(MyEntries.row(rows(top()), row).findViewById(R.id.iv_delete))
        // The cast fails if the delete icon opened anything other than a support AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Shop.settle()
    }

    @Test
    fun accountSecurityListsTheIdentitiesAndAddsOneWithBothPhotos() {
        val list = openIdentities()
        // The row shows the card number masked, while the edit form below holds the full number.
        assertEquals(listOf("林小明", "440301********1234"), MyEntries.texts(MyEntries.row(rows(list), 0)))
        assertEquals(2, rows(list).adapter!!.itemCount)

        tap(list.findViewById(R.id.tv_add_realinfo))
        assertTrue(main.topFragment is IdentityVerificationFragment)
        val form = top()
        type(form, R.id.et_real_name, "赵敏")
        type(form, R.id.et_card, "440305199201015678")
        pickPhoto(form.findViewById(R.id.iv_add_card_positive), "http://dev.shop.example/upload/front.png")
        pickPhoto(form.findViewById(R.id.iv_add_card_reverse), "http://dev.shop.example/upload/back.png")
        // Both sides were uploaded, and the first upload's body is multipart with a fileName part.
        assertEquals(2, Shop.server.received("/cyvoza/file/uploadFileNew").size)
        assertTrue(Shop.server.received("/cyvoza/file/uploadFileNew")[0].body.contains("name=\"fileName\""))
        tap(form.findViewById(R.id.tv_submit))

        // A new identity has no userIdentityId and defaults false. The first picked photo's path
        // is sent as idCardOpposite and the second as idCardPositive.
        assertEquals(mapOf("defaults" to "false", "realName" to "赵敏", "idCard" to "440305199201015678",
                "idCardOpposite" to "http://dev.shop.example/upload/front.png",
                "idCardPositive" to "http://dev.shop.example/upload/back.png"), saved())
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // back on the list, which is loaded again
        assertTrue(main.topFragment is RealInfoFragment)
        // Two list queries were made, one on opening the list and one after the save returned to
        // it.
        assertEquals(2, Shop.server.received("/cyvoza/identityTab/queryIdentityTab").size)
    }

    @Test
    fun editingSendsTheIdentityWithItsIdAndPhotos() {
        val list = openIdentities()
        // Editing prefills the form from row 0. The unchanged submit sends that identity's id 31,
        // its default flag and its stored photo paths.
        tap(MyEntries.row(rows(list), 0).findViewById(R.id.iv_edit))
        val form = top()
        assertEquals("林小明", form.findViewById<EditText>(R.id.et_real_name).text.toString())
        assertEquals("440301199005011234", form.findViewById<EditText>(R.id.et_card).text.toString())
        tap(form.findViewById(R.id.tv_submit))
        assertEquals(mapOf("userIdentityId" to "31", "defaults" to "true", "realName" to "林小明", "idCard" to "440301199005011234",
                "idCardOpposite" to "http://dev.shop.example/img/id-31-a.png",
                "idCardPositive" to "http://dev.shop.example/img/id-31-b.png"), saved())
    }

    @Test
    fun deletingTheLastIdentityShowsTheEmptyState() {
        openIdentities()
        // Row 1 goes first; its id 32 is the ids field. One row remains, so the empty layout stays
        // hidden.
        confirmDelete(1)
        assertEquals("32", Shop.server.received("/cyvoza/identityTab/deleteIdentityTab").single().form["ids"])
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, rows(top()).adapter!!.itemCount)
        assertEquals(View.GONE, top().findViewById<View>(R.id.ll_empty).visibility)

        // Deleting the remaining row hides the list and shows the empty layout with the
        // information sentence.
        confirmDelete(0)
        assertEquals(View.GONE, top().findViewById<View>(R.id.ll_list).visibility)
        assertEquals(View.VISIBLE, top().findViewById<View>(R.id.ll_empty).visibility)
        assertTrue(MyEntries.texts(top()).any { it.startsWith("实名信息仅用于购买跨境商品清关时使用") })

        // emptied again when the list comes back empty after an identity was added: the sentence reads once
        Shop.server.answer("/cyvoza/identityTab/queryIdentityTab", """{"success":true,"code":"200","msg":"","data":[]}""")
        tap(top().findViewById(R.id.tv_add_realinfo))
        type(top(), R.id.et_real_name, "赵敏")
        type(top(), R.id.et_card, "440305199201015678")
        // No photos are picked for this identity, yet the submit still returns to the list, which
        // the stub now answers empty.
        tap(top().findViewById(R.id.tv_submit))
        assertTrue(main.topFragment is RealInfoFragment)
        // Splitting on the sentence's opening yields two parts only when it occurs once; a second
        // copy appended to tv_info would yield three.
        assertEquals(2, top().findViewById<android.widget.TextView>(R.id.tv_info).text.split("实名信息仅用于").size)
    }

    @Test
    fun submitChecksNameAndCardNumber() {
        // Each check stops the submit with its own toast, in order: name, then card number, then
        // length. The 17-digit number fails the length check.
        tap(openIdentities().findViewById(R.id.tv_add_realinfo))
        val form = top()
        val submit = form.findViewById<View>(R.id.tv_submit)
        tap(submit)
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast())
        type(form, R.id.et_real_name, "赵敏")
        tap(submit)
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast())
        type(form, R.id.et_card, "44030519920101567")
        tap(submit)
        assertEquals("请输入18位身份证号码", ShadowToast.getTextOfLatestToast())
        // None of the refused submits reached the server.
        assertTrue(Shop.server.received("/cyvoza/identityTab/addOrUpdateIdentityTab").isEmpty())
    }
}
