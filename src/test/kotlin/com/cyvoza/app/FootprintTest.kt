/*
 * Exercises the footprint screen, which loads page 1 with 20 rows and shows each date as a header
 * row followed by its goods. Edit mode, toggled from the toolbar, adds ticks and a shared delete
 * bar. Deleting sends the ticked commodity ids to deleteHistory and then drops dates left without
 * goods. The tests also check that ticks do not survive a refresh or a tap made outside edit mode,
 * and that a date continuing on the next page keeps one header.
 */
package com.cyvoza.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.fragment.FootPrintFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Footprints by date from the my page's services, deleted by selection or one by one. */
class FootprintTest : AppTest() {

    private lateinit var main: MainActivity

    /**
     * Throws unless the top fragment's view exists, so call it only after the footprint screen is
     * open.
     */
    private fun top() = (main.topFragment as android.support.v4.app.Fragment).view!!

    private fun openFootprints(): View {
        login()
        main = openMain()
        tap(MyEntries.open(main).findViewById(R.id.ll_foot))
        assertTrue(main.topFragment is FootPrintFragment)
        return top()
    }

    private fun list(screen: View) = screen.findViewById<RecyclerView>(R.id.recyclerView)

    /** What each row shows first: a date, or a goods name. */
    private fun rows(screen: View) = (0 until list(screen).adapter!!.itemCount).map {
        // A date row holds tv_date and a goods row holds tv_title, and the elvis picks whichever
        // the row has.
        val row = MyEntries.row(list(screen), it)
        (row.findViewById<TextView>(R.id.tv_date) ?: row.findViewById(R.id.tv_title)).text.toString()
    }

    /** The delete button of edit mode (each goods row has one of its own). */
    private fun deleteSelected(screen: View) = tap(screen.findViewById<View>(R.id.rl_edit).findViewById(R.id.tv_delete))

    /**
     * Finds the toolbar entry by the text 编辑 among the toolbar's TextViews; single() fails if none
     * or several match.
     */
    private fun edit(screen: View) = tap(MyEntries.all<TextView>(screen.findViewById(R.id.toolbar)).single { it.text == "编辑" })

    /**
     * Expects exactly one delete request so far and returns its commodityIds field.
     */
    private fun deleted() = Shop.server.received("/cyvoza/user/deleteHistory").single().form["commodityIds"]

    /**
     * Builds goods JSON for ids from..to, all dated date; goods("2024-05-20", 1, 20) gives 20
     * goods named 商品1 to 商品20.
     */
    private fun goods(date: String, from: Int, to: Int) = (from..to).joinToString(",", "[", "]") {
        """{"inventory":1,"commodityId":$it,"commodityName":"商品$it","costPrice":"20.00","dealPrice":"10.00","groupPrice":"",
            "isActivity":false,"isGroupCommodity":false,"groupRequireNumber":0,"isPreSale":false,"labelList":[],"logoPath":"",
            "smallLablePict":"","spikePrice":"","footTime":"$date"}"""
    }

    @Test
    fun footprintsByDateAndADateDeletedInEditMode() {
        val screen = openFootprints()
        // The first load asks for page 1 with 20 rows.
        assertEquals(mapOf("page" to "1", "rows" to "20"), Shop.server.received("/cyvoza/commodity/footprint/page").single().form)
        assertEquals(listOf("2024-05-20", "澳洲进口燕麦片1kg", "日本保温杯500ml", "2024-05-18", "韩国面膜10片装"), rows(screen))
        // Row 2, the date's second goods, is shown as sold out.
        assertEquals(View.VISIBLE, MyEntries.row(list(screen), 2).findViewById<View>(R.id.tv_sell_out).visibility)

        edit(screen)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rl_edit).visibility)
        // ticking a date ticks its goods
        tap(MyEntries.row(list(screen), 0).findViewById(R.id.ll_content))
        deleteSelected(screen)

        // Ticking the date sends both of its goods, each id followed by a comma, so 101 and 102
        // give "101,102,".
        assertEquals("101,102,", deleted())
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // After a successful delete the date leaves along with its goods and edit mode ends.
        assertEquals(listOf("2024-05-18", "韩国面膜10片装"), rows(screen))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rl_edit).visibility)
    }

    @Test
    fun deletingTheLastGoodsOfADateDropsTheDate() {
        val screen = openFootprints()
        // Row 4 is the only goods of 2024-05-18. Its own delete button works outside edit mode and
        // sends the id with no trailing comma, and the header of the emptied date goes too.
        tap(MyEntries.row(list(screen), 4).findViewById(R.id.tv_delete))
        assertEquals("103", deleted())
        assertEquals(listOf("2024-05-20", "澳洲进口燕麦片1kg", "日本保温杯500ml"), rows(screen))
    }

    @Test
    fun deleteNeedsASelectionAndSelectAllEmptiesTheList() {
        val screen = openFootprints()
        edit(screen)
        deleteSelected(screen)
        assertEquals("请选择需要删除的项目", ShadowToast.getTextOfLatestToast())
        // With nothing selected no request is sent, and a toast asks for a choice.
        assertTrue(Shop.server.received("/cyvoza/user/deleteHistory").isEmpty())

        tap(screen.findViewById(R.id.ll_edit_select_all))
        deleteSelected(screen)
        // Select all ticks every goods of both dates.
        assertEquals("101,102,103,", deleted())
        assertEquals(View.GONE, list(screen).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_empty).visibility)

        // rows loaded afterwards start unticked: one tap ticks one goods
        val layout = screen.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        Shop.pullToRefresh(layout)
        edit(screen)
        // Once reloaded, row 1 is the first goods after the header.
        tap(MyEntries.row(list(screen), 1).findViewById(R.id.ll_content))
        deleteSelected(screen)
        assertEquals("101,", Shop.server.received("/cyvoza/user/deleteHistory").last().form["commodityIds"])
    }

    @Test
    fun aRefreshInEditModeForgetsTheDateTickedBefore() {
        val screen = openFootprints()
        edit(screen)
        tap(MyEntries.row(list(screen), 0).findViewById(R.id.ll_content))
        // the user pulls to refresh while editing, then ticks one goods of the reloaded list
        Shop.pullToRefresh(screen.findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        // After the refresh only the goods at row 4 is ticked, so the date ticked earlier is not
        // sent.
        tap(MyEntries.row(list(screen), 4).findViewById(R.id.ll_content))
        deleteSelected(screen)
        assertEquals("103,", deleted())
    }

    @Test
    fun aDateTappedOutsideEditModeIsNotTicked() {
        val screen = openFootprints()
        edit(screen)
        tap(MyEntries.all<TextView>(screen.findViewById(R.id.toolbar)).single { it.text == "完成" })
        // the user taps a date after leaving edit mode, then edits again and ticks one goods of another date
        tap(MyEntries.row(list(screen), 0).findViewById(R.id.ll_content))
        edit(screen)
        // The date tapped outside edit mode stays unticked, so only 103 is sent.
        tap(MyEntries.row(list(screen), 4).findViewById(R.id.ll_content))
        deleteSelected(screen)
        assertEquals("103,", deleted())
    }

    @Test
    fun aDateGoingOnOnTheNextPageKeepsOneHeader() {
        val path = "/cyvoza/commodity/footprint/page"
        Shop.server.answer(path, """{"success":true,"code":"200","msg":"","data":[{"footTime":"2024-05-20","footTimeList":${goods("2024-05-20", 1, 20)}}]}""")
        val screen = openFootprints()
        val layout = screen.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // The second page continues 2024-05-20 with goods 21 and 22 and then starts 2024-05-19.
        Shop.server.answer(path, """{"success":true,"code":"200","msg":"","data":[{"footTime":"2024-05-20","footTimeList":${goods("2024-05-20", 21, 22)}},
            {"footTime":"2024-05-19","footTimeList":${goods("2024-05-19", 23, 23)}}]}""")
        // what a pull at the end of the list does (20 goods: a full page)
        Shop.pullForMore(layout)

        // Goods 1 to 20 fill the page of 20, so the pull asks for page 2.
        assertEquals("2", Shop.server.received(path).last().form["page"])
        // The list is 1 header + 22 goods + 1 header + 1 goods = 25 rows, and the continued date
        // adds no second header.
        assertEquals(listOf("2024-05-20") + (1..22).map { "商品$it" } + listOf("2024-05-19", "商品23"), rows(screen))
    }
}
