/*
 * Tests the collected-goods screen reached from the my page: the request for each tab, the rows
 * shown, loading more, removal and the empty state. openCollections logs in, sets main and returns
 * the CollectiblesFragment's view. rows and requests read the list and, in sending order, the form
 * of each queryCollection request, so a test can index them by the order of its taps.
 */
package com.cyvoza.app

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.fragment.CollectiblesFragment
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.ui.fragment.MainFragment
import com.cyvoza.app.ui.fragment.PreSellFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** Collected goods from the my page's header, all or only in stock, and the empty state. */
class CollectionTest : AppTest() {

    private lateinit var main: MainActivity

    private fun openCollections(): View {
        login()
        main = openMain()
        // MyEntries.open returns the my page's view, whose header holds the collection entry.
        tap(MyEntries.open(main).findViewById(R.id.ll_collection))
        assertTrue(main.topFragment is CollectiblesFragment)
        return (main.topFragment as CollectiblesFragment).view!!
    }

    private fun rows(screen: View) = screen.findViewById<RecyclerView>(R.id.recycler_view)

    private fun requests() = Shop.server.received("/cyvoza/collection/queryCollection").map { it.form }

    @Test
    fun collectionsListTheGoodsAllOrInStock() {
        val screen = openCollections()
        // The first tab sends type 0 for page 1 as soon as the screen opens.
        assertEquals(mapOf("type" to "0", "page" to "1"), requests().single())
        assertEquals(2, rows(screen).adapter!!.itemCount)
        assertEquals(listOf("澳洲进口燕麦片1kg", "包邮", "¥39.9", "¥59"), MyEntries.texts(MyEntries.row(rows(screen), 0)).take(4))
        assertEquals(listOf("新西兰蜂蜜250g", "3人团 ：¥88.00", "¥98", "¥128"), MyEntries.texts(MyEntries.row(rows(screen), 1)).take(4))

        Shop.server.answer("/cyvoza/collection/queryCollection", """{"success":true,"code":"200","msg":"","data":[
            {"commodityId":104,"commodityName":"新西兰蜂蜜250g","logoPath":"","costPrice":"128.00","dealPrice":"98.00","labelList":[]}]}""")
        // Selecting the second tab sends type 1; Shop.settle lets its one-goods answer reach the
        // list before it is read.
        screen.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        Shop.settle()
        assertEquals(mapOf("type" to "1", "page" to "1"), requests()[1])
        assertEquals(1, rows(screen).adapter!!.itemCount)
        assertEquals("新西兰蜂蜜250g", MyEntries.texts(MyEntries.row(rows(screen), 0)).first())
    }

    @Test
    fun aGoodsOpensFromItsRowAndItsRemovalReloadsTheFirstPage() {
        val screen = openCollections()
        // a second page is shown below the first
        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // One pull adds a second page of two rows below the first, giving four.
        Shop.pullForMore(refresh)
        assertEquals(4, rows(screen).adapter!!.itemCount)

        // Removing a row sends its commodity id and then reloads only page 1, so the list drops
        // back to the first page's two rows.
        tap(MyEntries.row(rows(screen), 0).findViewById(R.id.tv_delete))
        assertEquals("101", Shop.server.received("/cyvoza/collection/saveORdeleteCollection").single().form["commodityId"])
        assertEquals(mapOf("type" to "0", "page" to "1"), requests().last())
        assertEquals(2, rows(screen).adapter!!.itemCount)

        tap(MyEntries.row(rows(screen), 1).findViewById(R.id.btn_join))
        // btn_join on the second row opens that row's goods detail with ID 104.
        assertEquals(104, (main.topFragment as GoodDetailFragment).arguments!!.getInt("ID"))
    }

    @Test
    fun noCollectionsShowTheEmptyStateWhichLeadsToThePreSalePage() {
        Shop.server.answer("/cyvoza/collection/queryCollection", """{"success":true,"code":"200","msg":"","data":[]}""")
        val screen = openCollections()
        // An empty answer hides the list and shows the empty view. Its find button returns to the
        // main fragment with the pre-sale page not hidden.
        assertEquals(View.GONE, rows(screen).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_empty).visibility)

        tap(screen.findViewById(R.id.ll_find))
        assertTrue(main.topFragment is MainFragment)
        assertFalse((main.topFragment as MainFragment).findFragment(PreSellFragment::class.java)!!.isHidden)
    }
}
