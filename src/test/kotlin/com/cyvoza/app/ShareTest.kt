/*
 * Tests sharing from the home page and goods detail by opening a share dialog, tapping an entry,
 * and checking the clipboard, toasts, dialog state and stub server requests. With no WeChat app
 * present, sends to WeChat are counted from the SDK's log. WeChat's reply is played back by
 * starting WXEntryActivity with the intent that weChatAnswer builds. The short link is reused once
 * a good one arrives, and share points are asked for only after a successful reply for a logged-in
 * user.
 */
package com.cyvoza.app

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.cyvoza.app.SpokesmanPages.click
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.ui.fragment.HomeFragment2
import com.cyvoza.app.ui.fragment.MainFragment
import com.cyvoza.app.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.a.a as MMessageChecksum
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * The intent WeChat sends back to the app's wxapi activity with [resp], as the WeChat SDK's
 * handleIntent checks it (token, sender, checksum over content, SDK version and package).
 */
internal fun weChatAnswer(resp: BaseResp): Intent {
    // The same content string goes into the extras and into the checksum, so the two agree when
    // the SDK recomputes it.
    val content = "weixin://resp"
    val bundle = Bundle()
    // Writes the response's fields, errCode included, into the bundle that the SDK reads back as a
    // response.
    resp.toBundle(bundle)
    return Intent().putExtras(bundle)
            .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
            .putExtra(ConstantsAPI.CONTENT, content)
            .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
            .putExtra(ConstantsAPI.APP_PACKAGE, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME)
            .putExtra(ConstantsAPI.CHECK_SUM, MMessageChecksum.a(content, Build.SDK_INT, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME))
}

/** Sharing to WeChat (web page, image poster), the short link and the share points. */
class ShareTest : AppTest() {

    private val shortUrl = "/api/init"
    private val sharePoints = "/cyvoza/user/integralWithType"

    /** Opens the home page's share dialog. */
    private fun homeShare(main: MainActivity): Dialog {
        val home = (main.topFragment as MainFragment).findFragment(HomeFragment2::class.java)!!
        home.requireView().click(R.id.fl_share)
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Searches the dialog's own window, because dialog views are not in the activity's hierarchy.
     */
    private fun Dialog.tap(id: Int) = window!!.decorView.click(id)

    private fun clipboard() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString()

    /** Requests the app handed to the WeChat SDK (which, without the WeChat app here, sends none on). */
    private fun requestsToWeChat() = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").count { it.msg.startsWith("sendReq") }

    private fun shareAnswer(errCode: Int) {
        val resp = SendMessageToWX.Resp().apply { this.errCode = errCode }
        // setup runs the entry activity's creation, where the reply intent is handled. settle lets
        // any request that follows be answered.
        Robolectric.buildActivity(WXEntryActivity::class.java, weChatAnswer(resp)).setup()
        Shop.settle()
    }

    @Test
    fun homeShareCopiesTheShortLinkOfTheInviteUrl() {
        val main = openMain()
        val dialog = homeShare(main)
        // only the entries that the dialog wires are shown
        assertEquals(listOf("微信好友", "朋友圈", "复制链接", "取消"), MyEntries.texts(dialog.window!!.decorView))
        dialog.tap(R.id.ll_link)

        // No one is logged in here, and the long URL sent carries inviteId=0.
        assertEquals("http://dev.shop.example/cyvoza/sysLayout/queryIndexInfo?inviteId=0",
                Shop.server.received(shortUrl).single().form["longUrl"])
        assertEquals("http://s.example/aB3d", clipboard())
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast())
        // Copying also closes the dialog.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aShortLinkIsAskedOnceAndAFailedOneFallsBackToTheLongUrl() {
        // A failing answer first, so the copy falls back to the long URL.
        Shop.server.answer(shortUrl, """{"success":false,"code":"500","msg":"","data":null}""")
        val main = openMain()
        homeShare(main).tap(R.id.ll_link)
        assertEquals("http://dev.shop.example/cyvoza/sysLayout/queryIndexInfo?inviteId=0", clipboard())
        Shop.server.answer(shortUrl, """{"success":true,"code":"200","msg":"","data":{"shortUrl":"http://s.example/zz9"}}""")
        homeShare(main).tap(R.id.ll_link)
        homeShare(main).tap(R.id.ll_link)

        // the failed answer was not kept, the good one is reused
        assertEquals(2, Shop.server.received(shortUrl).size)
        assertEquals("http://s.example/zz9", clipboard())
    }

    @Test
    fun sharePointsAreAskedForOnlyForAGoodShareOfALoggedInUser() {
        val main = openMain()
        homeShare(main).tap(R.id.ll_friend)
        // The friend share closes its dialog and hands one request to the SDK.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(1, requestsToWeChat())
        shareAnswer(BaseResp.ErrCode.ERR_OK)
        // While logged out, even a successful reply asks for no points.
        assertTrue(Shop.server.received(sharePoints).isEmpty())

        login()
        Shop.server.answer(sharePoints, """{"success":true,"code":"200","msg":"分享成功，代言分+5","data":null}""")
        // While logged in, a cancelled reply still asks for none. Only ERR_OK does, and its msg is
        // toasted.
        shareAnswer(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertTrue(Shop.server.received(sharePoints).isEmpty())
        shareAnswer(BaseResp.ErrCode.ERR_OK)
        assertEquals(1, Shop.server.received(sharePoints).size)
        assertEquals("分享成功，代言分+5", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(qualifiers = "h3000dp")
    fun theGiftButtonAfterAGoodsShareAsksForTheGift() {
        // The tall screen lets openDetail reach the pre-sale list's row 3.
        login()
        val main = openMain()
        val detail = openDetail(main)
        shareAnswer(BaseResp.ErrCode.ERR_OK)
        // A successful reply while the detail is open shows a gift dialog. Its button asks
        // welfare/sendu once and leaves the detail on top.
        ShadowDialog.getLatestDialog().tap(R.id.tv_go_gift)
        Shop.settle()
        assertEquals(1, Shop.server.received("/cyvoza/welfare/sendu").size)
        assertEquals(detail, main.topFragment)
    }

    @Test
    fun theGoodsPosterShowsTheGoodsAndIsSavedAsAnImageToShare() {
        login()
        val main = openMain()
        val home = (main.topFragment as MainFragment).findFragment(HomeFragment2::class.java)!!
        val rv = home.requireView().findViewById<RecyclerView>(R.id.rv_pre_sell)
        rv.scrollToPosition(2)
        // Advances 20 ms so the scrolled list lays out row 2 and its holder exists.
        Shop.pass(20)
        val goods = rv.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<RecyclerView>(R.id.rv_goods)
        tap(goods.findViewHolderForAdapterPosition(0)!!.itemView)
        val detail = main.topFragment as GoodDetailFragment
        detail.requireView().click(R.id.fl_share)

        val poster = ShadowDialog.getLatestDialog()
        val page = poster.findViewById<android.support.v4.view.ViewPager>(R.id.vp_view).getChildAt(0)
        // The expected name is read from the stub data file itself, so the check follows the
        // file's contents.
        val goodsName = com.google.gson.JsonParser().parse(File("stubs/shopserver/data/cyvoza/commodity/queryCommodityDetail.json")
                .readText()).asJsonObject["data"].asJsonObject["commodityName"].asString
        assertEquals(goodsName, page.findViewById<TextView>(R.id.tv_good_name).text.toString())
        assertTrue(page.findViewById<TextView>(R.id.tv_price).text.startsWith("¥"))
        // The pictures folder is taken before sharing. single() below requires exactly one file in
        // it.
        val pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES)
        poster.tap(R.id.ll_share_wx)

        // the poster on screen was saved as a picture, which goes to WeChat as an image
        assertTrue(pictures.listFiles()!!.single().name.matches(Regex("dy_good_poster_\\d+\\.jpg")))
        // Sharing closes the poster dialog and hands one image request to the SDK.
        assertFalse(poster.isShowing)
        assertEquals(1, requestsToWeChat())
    }
}
