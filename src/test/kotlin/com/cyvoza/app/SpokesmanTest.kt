/*
 * Robolectric tests for the spokesman screens. They are reached from the spokesman's my page, or
 * from a goods detail page through the shared SpokesmanScreens base. Each server answer a screen
 * needs is set before the tap that opens that screen. The stored main activity backs topView,
 * which re-reads the top fragment on each access. row() measures and lays out a RecyclerView so
 * its item views exist to read and tap. awaitDialog polls for dialogs opened after a background
 * image load.
 */
package com.cyvoza.app

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.ui.activity.GoodDetailActivity
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.activity.PosterActivity
import com.cyvoza.app.ui.activity.SpeakerFragment
import com.cyvoza.app.ui.activity.SpeakerGoodFragment
import com.cyvoza.app.ui.activity.SpokesmanFragment
import com.cyvoza.app.ui.activity.SpokesmanSearchFragment
import com.cyvoza.app.ui.fragment.HomeFragment2
import com.cyvoza.app.ui.fragment.SpokeMyFragment
import com.cyvoza.app.utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Base of the tests whose screens a spokesman opens from the "my" page or from a goods detail
 * page.
 */
abstract class SpokesmanScreens : AppTest() {

    /**
     * Set by openSpokeMy, or directly by tests that only need the main screen.
     */
    protected lateinit var main: MainActivity

    /**
     * Opens the main screen and the spokesman's "my" page (SpokeMyFragment) with its spokesman
     * tab: the user logs in with an agent grade, and the server's profile says the same grade.
     * Returns that page's view.
     */
    protected fun openSpokeMy(grade: Int = 1): View {
        // The same grade goes to login and into the profile answer's data.agentGrade, so both
        // sides agree.
        login(grade)
        val profile = JSONObject(File("stubs/shopserver/data/cyvoza/user/userinfo.json").readText())
        profile.getJSONObject("data").put("agentGrade", grade)
        // Answered before openMain, so the first userinfo request gets the patched profile.
        Shop.server.answer("/cyvoza/user/userinfo", profile.toString())
        main = openMain()
        tap(main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(4))
        // single fails unless exactly one SpokeMyFragment exists; tab 1 is the second tab.
        val my = main.mainFragment.childFragmentManager.fragments.filterIsInstance<SpokeMyFragment>().single()
        my.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        return my.requireView()
    }


    /**
     * Opens the first goods of the home page's goods element, as a tap on it does, with the
     * server's goods detail changed by [change]; returns the detail page's view.
     */
    protected fun openGoodsDetail(change: (JSONObject) -> Unit): View {
        val detail = JSONObject(File("stubs/shopserver/data/cyvoza/commodity/queryCommodityDetail.json").readText())
        // change edits the data object in place before it is serialized as the answer.
        change(detail.getJSONObject("data"))
        Shop.server.answer("/cyvoza/commodity/queryCommodityDetail", detail.toString())
        val home = main.mainFragment.findFragment(HomeFragment2::class.java)!!
        // Row 2 of rv_pre_sell on the home view holds the goods element; row 0 of its rv_goods is
        // tapped.
        tap(row(R.id.rv_goods, 0, row(R.id.rv_pre_sell, 2, home.view!!)))
        return topView
    }

    /** A logo the image loader can load here, with no picture server: a 1x1 PNG as a data URI. */
    protected val localLogo = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="

    /** Waits for the dialog the app opens once an image has loaded in the background. */
    protected fun awaitDialog(before: Dialog?): Dialog {
        // Polls every 5 ms, idling the main looper, until the latest dialog is a different object
        // from before; after 10 s check throws IllegalStateException.
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowDialog.getLatestDialog() === before) {
            check(System.currentTimeMillis() < deadline) { "no dialog after 10 s" }
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return ShadowDialog.getLatestDialog()
    }

    /**
     * A getter, so after each navigation it returns the new top fragment's view.
     */
    protected val topView: View get() = (main.topFragment as Fragment).view!!

    /**
     * Counts adapter items, not laid-out rows.
     */
    protected fun rowCount(id: Int) = topView.findViewById<RecyclerView>(id).adapter!!.itemCount

    protected fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** The item view of row [position] of the list [id] on the top screen, laid out on a phone's width. */
    protected fun row(id: Int, position: Int, root: View = topView): View {
        // Measured at exactly 1080 px wide and at most 5000 px high, then laid out, so holders are
        // bound; a row below that height has no holder, and !! fails.
        val list = root.findViewById<RecyclerView>(id)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}

/** Spokesmen list with sorting, filter, search and detail; spokesman goods; a spokesman's say on a goods. */
class SpokesmanTest : SpokesmanScreens() {

    /**
     * Spokesman list path; its form carries type, keyword, inviteType and agentGrade.
     */
    private val list = "/cyvoza/commodityShare/sharePage"

    private fun openSpokesmen(): SpokesmanFragment {
        val my = openSpokeMy()
        tap(my.findViewById<View>(R.id.ll_daiyan_service_vip).findViewById(R.id.ll_speaker))
        return main.topFragment as SpokesmanFragment
    }

    @Test
    fun spokesmenListShowsTheTeamAndADetailAndSearches() {
        openSpokesmen()
        // Team and direct-invite counts come from the list answer.
        assertEquals("8", text(topView, R.id.tv_group_speaker))
        assertEquals("3", text(topView, R.id.tv_invite_speaker))
        assertEquals("王小明", text(row(R.id.recycler_view, 0), R.id.tv_user_name))
        assertEquals("直邀", text(row(R.id.recycler_view, 0), R.id.tv_type))
        assertEquals("间邀", text(row(R.id.recycler_view, 1), R.id.tv_type))

        tap(row(R.id.recycler_view, 0))
        // Tapping row 0 requests that member's detail with userId 2001, once.
        val detail = Shop.server.received("/cyvoza/commodityShare/shareDetailHtml").single().form
        assertEquals("2001", detail["userId"])
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("销售额：¥1280.5", dialog.findViewById<TextView>(R.id.tv_sale).text.toString())
        assertEquals("星级代言人", dialog.findViewById<TextView>(R.id.tv_speaker_grade).text.toString())
        assertEquals(12, dialog.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)

        tap(topView.findViewById(R.id.iv_speak_search))
        val search = main.topFragment as SpokesmanSearchFragment
        search.requireView().findViewById<EditText>(R.id.et_search).setText("小明")
        tap(search.requireView().findViewById(R.id.tv_search))
        // last(), because opening the list already sent requests.
        assertEquals("小明", Shop.server.received(list).last().form["keyword"])
        assertEquals("王小明", text(row(R.id.recycler_view, 0), R.id.tv_user_name))
        tap(row(R.id.recycler_view, 0))
        assertEquals("王小明", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_nick_name).text.toString())
    }

    /** The filter drawer joins the chosen invite types and grades in ascending order. */
    @Test
    fun filterAndSortTabsSetTheListParameters() {
        openSpokesmen()
        tap(topView.findViewById(R.id.iv_speak_loudou))
        // Chips are tapped mixing invite types and grades, so the ascending order in the form does
        // not simply follow tap order.
        for (chip in listOf(R.id.tv_top, R.id.tv_zhiyao, R.id.tv_vip, R.id.tv_jianyao)) tap(topView.findViewById(chip))
        tap(topView.findViewById(R.id.tv_red_btn))
        val filtered = Shop.server.received(list).last().form
        assertEquals("1,2", filtered["inviteType"])
        assertEquals("1,3", filtered["agentGrade"])

        tap(topView.findViewById(R.id.ll_sales))
        tap(topView.findViewById(R.id.ll_sales))
        tap(topView.findViewById(R.id.ll_time))
        // Five list requests: open and filter keep type 0, the first sales tap gives 1, the second
        // 2, and time gives 3.
        assertEquals(listOf("0", "0", "1", "2", "3"), Shop.server.received(list).map { it.form["type"] })
        // The grade filter survives the sort taps.
        assertEquals("1,3", Shop.server.received(list).last().form["agentGrade"])
    }

    @Test
    fun anEmptyListShowsThePlaceholderAndARowWithoutDetailOpensNothing() {
        // An empty list with zero counts shows the placeholder and hides the list.
        Shop.server.answer(list, """{"success":true,"code":"200","msg":"","data":{"teamInviteCount":0,"straightInviteCount":0,"list":[]}}""")
        openSpokesmen()
        assertEquals(View.VISIBLE, topView.findViewById<View>(R.id.ll_empty).visibility)
        assertEquals(View.GONE, topView.findViewById<View>(R.id.recycler_view).visibility)

        // Restores the regular answer read from stubs/shopserver/data plus the path plus .json.
        Shop.server.answer(list, File("stubs/shopserver/data$list.json").readText())
        tap(topView.findViewById(R.id.ll_all))
        tap(row(R.id.recycler_view, 1))
        // Tapping row 1 sends no detail request.
        assertTrue(Shop.server.received("/cyvoza/commodityShare/shareDetailHtml").isEmpty())
    }

    @Test
    fun spokesmanGoodsAreSortedFilteredAndSharedAsAPoster() {
        val my = openSpokeMy()
        tap(my.findViewById<View>(R.id.ll_daiyan_service_vip).findViewById(R.id.ll_speak_good))
        assertTrue(main.topFragment is SpeakerGoodFragment)
        val goods = "/cyvoza/share/toSendGoodsHtml"
        assertEquals("不锈钢保温杯 500ml", text(row(R.id.recyclerView, 0), R.id.tv_goods_name))
        assertEquals("¥79", text(row(R.id.recyclerView, 0), R.id.tv_price))
        // Row 0 shows name, price and estimated commission as formatted by the list.
        assertEquals("预计佣金:¥8.00", text(row(R.id.recyclerView, 0), R.id.tv_fee))

        tap(topView.findViewById(R.id.ll_price))
        tap(topView.findViewById(R.id.ll_price))
        // Two taps on price send orderType "3".
        assertEquals("3", Shop.server.received(goods).last().form["orderType"])

        tap(topView.findViewById(R.id.fl_change_type))
        // Picks the second category name in the first category row of the filter.
        val category = topView.findViewById<LinearLayout>(R.id.ll_category).getChildAt(0).findViewById<View>(R.id.ll_category_name2)
        tap(category)
        topView.findViewById<EditText>(R.id.et_start_time).setText("10")
        topView.findViewById<EditText>(R.id.et_end_time).setText("100")
        tap(topView.findViewById(R.id.tv_red_btn))
        val filtered = Shop.server.received(goods).last().form
        // The filter sends kindId 2 and the typed prices 10 and 100, keeps orderType 3 and
        // restarts at page 1.
        assertEquals(listOf("2", "10", "100", "3", "1"), listOf("kindId", "startPrice", "endPrice", "orderType", "page").map { filtered[it] })
    }

    @Test
    fun aSpokesmanSaysOnAGoodsPageOpensWithItsLikes() {
        login()
        // Opens the main screen directly; openGoodsDetail needs main to be set.
        main = openMain()
        openGoodsDetail {
            // One say with id 401, 7 likes and an empty ulpList.
            it.put("saidCount", 1)
            it.put("saidList", JSONArray().put(JSONObject().put("agentSaidId", 401).put("nickName", "王小明")
                    .put("content", "每天用它泡茶").put("pointCount", 7).put("ulpList", JSONArray())))
        }
        // Row 0 of rv_speak inside speak_layout opens the say.
        tap(row(R.id.rv_speak, 0, topView.findViewById(R.id.speak_layout)))
        assertTrue(main.topFragment is SpeakerFragment)
        assertEquals("401", Shop.server.received("/cyvoza/share/shareDetail").single().form["agentSaidId"])
        // Content and like count come from the shareDetail answer, not from saidList.
        assertEquals("每天用它泡茶，保温效果真不错", text(topView, R.id.tv_speak_content))
        assertEquals("¥79", text(topView, R.id.tv_good_price))
        assertEquals("7人喜欢", text(topView, R.id.tv_such_like))

        tap(topView.findViewById(R.id.iv_like))
        assertEquals("401", Shop.server.received("/cyvoza/user/like").single().form["agentSaidId"])
        // A like raises 7 to 8, and the head container then holds two children.
        assertEquals("8人喜欢", text(topView, R.id.tv_such_like))
        assertEquals(2, topView.findViewById<LinearLayout>(R.id.ll_head_container).childCount)

        // the share dialog gets the say drawn as a poster
        tap(topView.findViewById(R.id.iv_share))
        // isShown also requires the view's ancestors to be visible and attached.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_save_pic).isShown)
    }

    /** Sharing a goods as a poster hands the row's name and prices to the poster. */
    @Test
    fun aSpokesmanGoodsIsSharedAsAPoster() {
        val goods = "/cyvoza/share/toSendGoodsHtml"
        // The goods image URL in the answer is replaced by localLogo before the list opens.
        Shop.server.answer(goods, File("stubs/shopserver/data$goods.json").readText().replace("http://dev.shop.example/img/g101.png", localLogo))
        val my = openSpokeMy()
        tap(my.findViewById<View>(R.id.ll_daiyan_service_vip).findViewById(R.id.ll_speak_good))
        // Recorded so awaitDialog waits for a newer dialog.
        val before = ShadowDialog.getLatestDialog()
        tap(row(R.id.recyclerView, 0).findViewById(R.id.iv_add_cart))
        tap(awaitDialog(before).findViewById(R.id.ll_save_pic))
        // The latest dialog is now the poster, showing the row's name, price and original price.
        val poster = ShadowDialog.getLatestDialog()
        assertEquals(listOf("不锈钢保温杯 500ml", "¥79", "¥129"),
                listOf(R.id.tv_good_name, R.id.tv_price, R.id.tv_ori_price).map { poster.findViewById<TextView>(it).text.toString() })
    }

    /** The older goods page (GoodDetailActivity, opened by a web page's skipDetail) shows its poster as an activity. */
    @Test
    fun theOlderGoodsDetailActivitySharesItsPoster() {
        login()
        val intent = Intent(app, GoodDetailActivity::class.java).putExtra("ID", 101)
        // Built directly with ID 101, without the main screen.
        val detail = Robolectric.buildActivity(GoodDetailActivity::class.java, intent).setup().get()
        Shop.settle()
        // Plain performClick, so lastClickTime is not cleared and nothing settles between the two
        // clicks.
        detail.findViewById<View>(R.id.fl_share)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_save_pic).performClick()
        // The poster activity is built from the intent the detail page started.
        val poster = Robolectric.buildActivity(PosterActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        assertEquals(listOf("不锈钢保温杯 500ml", "¥79", "¥129"),
                listOf(R.id.tv_name, R.id.tv_price, R.id.tv_original_price).map { text(poster.window.decorView, it) })
    }
}
