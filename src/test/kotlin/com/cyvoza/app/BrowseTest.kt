/*
 * Checks the products tab and the goods list it opens, by tapping views of the main activity and
 * reading what the list fragments show and what was sent to queryCommodity. openProducts sets the
 * shared main field, so openList and every test go through it before main is used. goods builds
 * list answers of a chosen size so paging can be driven, and texts reads the visible rows of the
 * two category lists.
 */
package com.cyvoza.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.ui.fragment.GoodListFragment
import com.cyvoza.app.ui.fragment.ProductsFragment
import com.cyvoza.app.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.util.ReflectionHelpers

/** The products tab (categories), then the goods list of a category with sorting and paging. */
class BrowseTest : AppTest() {

    /**
     * Every list load, sort tap and page request goes to this path, so the tests read their forms
     * from it in order.
     */
    private val goodList = "/cyvoza/commodity/queryCommodity"
    private lateinit var main: MainActivity


    /**
     * Reads the text of each laid-out child of the RecyclerView. A child that is itself a TextView
     * is used as is; otherwise the name view inside it is looked up (tv_first_category for
     * rv_first, tv_goods_name for any other list). Only attached children count, so items scrolled
     * off are not read.
     */
    private fun View.texts(id: Int) = findViewById<RecyclerView>(id).let { rv ->
        (0 until rv.childCount).map { (rv.getChildAt(it) as? TextView ?: rv.getChildAt(it).findViewById<TextView>(
                if (id == R.id.rv_first) R.id.tv_first_category else R.id.tv_goods_name)).text.toString() }
    }

    /** Opens the main screen and taps the products tab; returns its view. */
    private fun openProducts(): View {
        main = openMain()
        // Child 1 of the bottom bar is the products tab.
        tap(main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(1))
        // first throws if no ProductsFragment is among the main fragment's children, which fails
        // the test.
        return main.mainFragment.childFragmentManager.fragments.first { it is ProductsFragment }.view!!
    }

    /** Opens the goods list of the first category's first kind, as a tap on it does. */
    private fun openList(): View {
        // This first kind's list requests carry kindId 11, as the sort test checks.
        tap(openProducts().findViewById<RecyclerView>(R.id.rv_second).getChildAt(0))
        return (main.topFragment as GoodListFragment).view!!
    }

    /**
     * Builds a success answer with count goods whose ids run from the given start, each name
     * ending in its id; goods(4, 11) gives ids 11 to 14. In the paging tests a 10-item answer lets
     * the list load more and a 4-item one stops it.
     */
    private fun goods(count: Int, from: Int) = (from until from + count).joinToString(",",
            """{"success":true,"code":"200","msg":"","data":[""", "]}") {
        """{"inventory":"5","commodityId":$it,"commodityName":"商品$it","logoPath":"","costPrice":"20","dealPrice":"10","labelList":[]}"""
    }

    @Test
    fun aCategoryTapOpensItsGoods() {
        val products = openProducts()
        assertEquals(listOf("食品", "家居"), products.texts(R.id.rv_first))
        assertEquals(listOf("坚果", "茶饮"), products.texts(R.id.rv_second))

        // Tapping the second first-level category replaces the second-level list with that
        // category's three kinds.
        tap(products.findViewById<RecyclerView>(R.id.rv_first).getChildAt(1))
        assertEquals(listOf("杯壶", "收纳", "床品"), products.texts(R.id.rv_second))
        tap(products.findViewById<RecyclerView>(R.id.rv_second).getChildAt(0))

        val list = (main.topFragment as GoodListFragment).view!!
        val sent = Shop.server.received(goodList).single().form
        // Form values arrive as strings; kindId 21 belongs to the first kind of the second
        // category.
        assertEquals(mapOf("kindId" to "21", "isFull" to "false", "orderType" to "1", "page" to "1"), sent)
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(3, rows.adapter!!.itemCount)
        assertEquals("不锈钢保温杯 500ml", rows.getChildAt(0).findViewById<TextView>(R.id.tv_good_name).text.toString())
        // a spike good shows its spike price and strikes the deal price
        assertEquals("¥19.90", rows.getChildAt(2).findViewById<TextView>(R.id.tv_good_deal_price).text.toString())
        assertEquals("¥29", rows.getChildAt(2).findViewById<TextView>(R.id.tv_good_cost_price).text.toString())

        tap(rows.getChildAt(1))
        // The tapped row's commodity id reaches the detail page as its ID argument.
        assertEquals(103, (main.topFragment as GoodDetailFragment).arguments!!.getInt("ID"))
    }

    @Test
    fun theSortTabsSendTheirOrderAndPriceToggles() {
        val list = openList()
        // Five taps give six requests, since the first is the load on opening. The two ll_price
        // taps send 3 and then 4, so the price tab toggles its order, and ll_default goes back to
        // 1.
        for (id in listOf(R.id.tv_volume, R.id.ll_price, R.id.ll_price, R.id.tv_new, R.id.ll_default)) {
            tap(list.findViewById(id))
        }
        val sent = Shop.server.received(goodList)
        assertEquals(listOf("1", "2", "3", "4", "5", "1"), sent.map { it.form["orderType"] })
        // Every sort restarts at page 1 of the same kind.
        assertTrue(sent.all { it.form["page"] == "1" && it.form["kindId"] == "11" })
    }

    @Test
    fun fullPagesLoadTheNextPageAndAShortOneEndsPaging() {
        Shop.server.answer(goodList, goods(10, 1))
        val list = openList()
        val refresh = list.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        Shop.server.answer(goodList, goods(4, 11))
        // the user pulls up at the end of the list (the layout's load-more gesture)
        assertTrue(refresh.autoLoadMore())
        // Lets 2000 ms of scheduled work run so the load-more request and its answer finish before
        // the asserts.
        Shop.pass(2000)
        assertEquals("2", Shop.server.received(goodList).last().form["page"])
        assertEquals(14, list.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        // After a 4-item page the layout refuses another load-more and returns false.
        assertFalse(refresh.autoLoadMore())

        // a failed answer keeps the list
        Shop.server.answer(goodList, """{"success":false,"code":"500","msg":"服务器忙","data":null}""")
        // A sort tap whose answer fails leaves the 14 items in place instead of clearing them.
        tap(list.findViewById(R.id.tv_volume))
        assertEquals(14, list.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun aFailedLoadMoreIsTriedAgainForTheSamePage() {
        Shop.server.answer(goodList, goods(10, 1))
        val list = openList()
        val refresh = list.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        Shop.server.answer(goodList, """{"success":false,"code":"500","msg":"","data":null}""")
        // The failed load-more does not advance the page, so the next pull asks for page 2 again,
        // giving pages 1, 2, 2 and 10 + 4 items.
        Shop.pullForMore(refresh)
        // the server is back and the user pulls for more again
        Shop.server.answer(goodList, goods(4, 11))
        Shop.pullForMore(refresh)

        assertEquals(listOf("1", "2", "2"), Shop.server.received(goodList).map { it.form["page"] })
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(14, rows.adapter!!.itemCount)
    }
}
