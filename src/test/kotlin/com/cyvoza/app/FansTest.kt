/*
 * Covers the spokesman fans screens opened from the spokesman my page: the fans list with its
 * quota tip and open-VIP flow, its sort tabs, the invite list and the invite poster. Each test
 * opens the my page at a grade through openSpokeMy, taps an entry and reads the top fragment
 * through topView, row and text. Server requests are checked through their recorded form fields.
 * At grade 2 a fan row offers the open-VIP button, while at grade 1 it is hidden.
 */
package com.cyvoza.app

import android.content.DialogInterface
import android.app.AlertDialog
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.ui.activity.FansFragment
import com.cyvoza.app.ui.activity.InviteFansFragment
import com.cyvoza.app.ui.activity.InvitePosterFragment
import com.cyvoza.app.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Fans list with open VIP and the agent quota, the invite list and the invite poster. */
class FansTest : SpokesmanScreens() {

    /**
     * Path of the fans list request, used both to stub answers and to read the type each load
     * sent.
     */
    private val fans = "/cyvoza/order/fansOrder"

    /**
     * grade picks the spokesman level; the fans entry sits inside the ll_daiyan_service_vip block.
     */
    private fun openFans(grade: Int): FansFragment {
        val my = openSpokeMy(grade)
        tap(my.findViewById<View>(R.id.ll_daiyan_service_vip).findViewById(R.id.ll_fans))
        return main.topFragment as FansFragment
    }

    @Test
    fun aStarSpokesmanOpensVipForADirectFan() {
        openFans(2)
        assertEquals("本月还可帮2位粉丝开通VIP", text(topView, R.id.tv_remind))
        assertEquals("粉丝甲", text(row(R.id.recycler_view, 0), R.id.tv_user_name))
        assertEquals("间邀", text(row(R.id.recycler_view, 1), R.id.tv_jianyao_tag))
        assertEquals("¥12.00", text(row(R.id.recycler_view, 1), R.id.tv_freeze_amount))

        // Opening VIP first asks for confirmation, and only the positive button sends openVipWeek.
        tap(row(R.id.recycler_view, 0).findViewById(R.id.tv_send_invite))
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals("3001", Shop.server.received("/cyvoza/order/openVipWeek").single().form["openUserId"])
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast())
        // After success the opened fan leaves the list, so one row remains and the second fan
        // moves to index 0.
        assertEquals(1, rowCount(R.id.recycler_view))
        assertEquals("粉丝乙", text(row(R.id.recycler_view, 0), R.id.tv_user_name))
    }

    /** Only star and chief spokesmen may open VIP; the quota tip shows only when the server says so. */
    @Test
    fun aSpokesmanSeesTheDirectTagWithoutTheQuota() {
        // An isView of false keeps the quota tip hidden.
        Shop.server.answer("/cyvoza/sysBigData/agentQuota", """{"success":true,"code":"200","msg":"","data":{"isView":false,"agentQuotaDesc":""}}""")
        openFans(1)
        assertEquals(View.GONE, topView.findViewById<View>(R.id.tv_remind).visibility)
        assertEquals("直邀", text(row(R.id.recycler_view, 0), R.id.tv_jianyao_tag))
        assertEquals(View.GONE, row(R.id.recycler_view, 0).findViewById<View>(R.id.tv_send_invite).visibility)
    }

    @Test
    fun sortTabsAskForTheirOrderAndAnEmptyAnswerShowsThePlaceholder() {
        openFans(1)
        Shop.server.answer(fans, """{"success":true,"code":"200","msg":"","data":[]}""")
        tap(topView.findViewById(R.id.ll_zhiyao))
        // The 直邀 tab asks with type 7, and its empty data array shows ll_empty.
        assertEquals("7", Shop.server.received(fans).last().form["type"])
        assertEquals(View.VISIBLE, topView.findViewById<View>(R.id.ll_empty).visibility)
        tap(topView.findViewById(R.id.ll_aggregate))
        tap(topView.findViewById(R.id.ll_aggregate))
        // The first load sends type 0 and the 直邀 tab sends 7; the two taps on the aggregate tab
        // send 1 and then 2.
        assertEquals(listOf("0", "7", "1", "2"), Shop.server.received(fans).map { it.form["type"] })
    }

    @Test
    fun aVipOpenedAfterTheListWasReloadedEmptyShowsTheAnswerAndTheEmptyList() {
        // the user taps 开通VIP on a fan, switches to 直邀 (no fans) while asked, then confirms
        openFans(2)
        // The dialog is captured before the list reloads, so its confirm still carries fan 3001
        // after the list has been emptied.
        tap(row(R.id.recycler_view, 0).findViewById(R.id.tv_send_invite))
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        Shop.server.answer(fans, """{"success":true,"code":"200","msg":"","data":[]}""")
        tap(topView.findViewById(R.id.ll_zhiyao))
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals("3001", Shop.server.received("/cyvoza/order/openVipWeek").single().form["openUserId"])
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast())
        // The empty state survives the success answer, so the reply does not bring back the
        // cleared rows.
        assertEquals(View.VISIBLE, topView.findViewById<View>(R.id.ll_empty).visibility)
    }

    @Test
    fun invitingFansOpensTheInvitePoster() {
        // The poster later shows this nickname and invite code.
        PreferenceUtils.putString(app, "NICK_NAME", "小林")
        PreferenceUtils.putString(app, "INVITE_CODE", "A1B2C3")
        val my = openSpokeMy(1)
        tap(my.findViewById<View>(R.id.ll_daiyan_service).findViewById(R.id.ll_invite_fans))
        assertTrue(main.topFragment is InviteFansFragment)
        assertEquals("已成功邀请6位代言会员", text(topView, R.id.tv_invite_num))
        assertEquals("VIP大礼包", text(row(R.id.recyclerView, 0), R.id.tv_good_name))
        assertEquals("¥299", text(row(R.id.recyclerView, 0), R.id.tv_good_deal_price))

        tap(topView.findViewById(R.id.iv_invite))
        // The save-picture option of the share dialog opens the poster fragment.
        tap(ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.ll_save_pic))
        assertTrue(main.topFragment is InvitePosterFragment)
        assertEquals("小林", text(topView, R.id.tv_name))
        assertEquals("邀请码：A1B2C3", text(topView, R.id.tv_invite_code))
        tap(topView.findViewById(R.id.iv_save))
        // Saving the poster reports success with a toast.
        assertEquals("海报保存成功", ShadowToast.getTextOfLatestToast())
    }

    /** Sharing an invite goods as a poster hands the row's name and prices to the poster. */
    @Test
    fun anInviteGoodsIsSharedAsAPoster() {
        val invite = "/cyvoza/order/superiorSharePage"
        // The stub's image URL is replaced by localLogo before the answer is served, so the poster
        // gets localLogo as its image.
        Shop.server.answer(invite, File("stubs/shopserver/data$invite.json").readText().replace("http://dev.shop.example/img/g501.png", localLogo))
        val my = openSpokeMy(1)
        tap(my.findViewById<View>(R.id.ll_daiyan_service).findViewById(R.id.ll_invite_fans))
        // Keeping the dialog shown before the tap lets awaitDialog wait for a new dialog rather
        // than return the old one.
        val before = ShadowDialog.getLatestDialog()
        tap(row(R.id.recyclerView, 0).findViewById(R.id.ll_lijichongzhi))
        tap(awaitDialog(before).findViewById(R.id.ll_save_pic))
        val poster = ShadowDialog.getLatestDialog()
        // The poster carries the row's name, deal price and original price, in that order.
        assertEquals(listOf("VIP大礼包", "¥299", "¥399"),
                listOf(R.id.tv_good_name, R.id.tv_price, R.id.tv_ori_price).map { poster.findViewById<TextView>(it).text.toString() })
    }
}
