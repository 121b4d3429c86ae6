/*
 * Tests the pre-sale tab against the stub server's appPresaleGood/page answer. openPreSale taps
 * the third bottom-bar tab, settles, and moves the clock just past one second so the book
 * countdowns have ticked. It then returns the page's list. section reads a nested list inside a
 * row, and rowTexts reads the shown texts of one row, depth first. The Config qualifier gives a
 * 3000 dp tall screen, and the tests read holders of all five sections without scrolling.
 * Countdown tests move the clock with Shop.pass and read the digits again.
 */
package com.cyvoza.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.ui.fragment.GoodListFragment
import com.cyvoza.app.ui.fragment.MainFragment
import com.cyvoza.app.ui.fragment.PreSellFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.robolectric.annotation.Config

/** The pre-sale tab (PreSellFragment): banner, new goods, pre-sale books with countdowns, recommendations, brands. */
@Config(qualifiers = "h3000dp")
class PreSaleTest : AppTest() {

    private fun openPreSale(main: MainActivity): RecyclerView {
        // The child at index 2 of the bottom bar is the pre-sale tab.
        main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(2).performClick()
        // the books show from the countdown's first tick after the answer has been laid out (1 s)
        Shop.settle()
        // 1050 ms passes one 1000 ms tick, with a small margin.
        Shop.pass(1050)
        // findFragment's !! throws if the tab has no PreSellFragment.
        val pre = (main.topFragment as MainFragment).findFragment(PreSellFragment::class.java)!!
        return pre.view!!.findViewById(R.id.rv_pre_sell)
    }

    /** The inner list of the section at [position] of the page. */
    private fun RecyclerView.section(position: Int, list: Int) =
            findViewHolderForAdapterPosition(position)!!.itemView.findViewById<RecyclerView>(list)

    private fun RecyclerView.rowTexts(position: Int) = texts(findViewHolderForAdapterPosition(position)!!.itemView)

    @Test
    fun thePreSaleTabShowsItsSectionsAndABookOpensItsGoods() {
        val main = openMain()
        val page = openPreSale(main)
        // Opening the tab requests the page once.
        assertEquals(1, Shop.server.received("/cyvoza/appPresaleGood/page").size)
        // banner, new goods, books, recommendations, brands, and the closing blank row
        assertEquals(6, page.adapter!!.itemCount)
        // The new goods section's first row shows its label, the good and its date.
        assertEquals(listOf("新品首发", "手冲咖啡壶", "03月15日"), page.section(1, R.id.rv_pre_sell_new_goods).rowTexts(0))
        val books = page.section(2, R.id.rv_pre_sell_new_books)
        // The countdown is split into separate views for day, hour, minute and second, with
        // separator texts in between.
        assertEquals(listOf("限量青瓷茶具", "首发价:¥399.00", "定金¥50.00", "可抵扣¥80.00", "距活动结束仅剩 :",
                "1", "天", "01", ":", "01", ":", "01", "立即预定"), books.rowTexts(0))
        assertTrue("不锈钢保温杯 500ml" in page.section(3, R.id.rv_pre_sell_recommend).rowTexts(0))
        assertEquals(setOf("暖暖", "最近上新约3款"), page.section(4, R.id.rv_pre_sell_brands).rowTexts(0).toSet())

        // Tapping a book opens the good detail and requests commodity 106.
        books.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Shop.settle()
        assertTrue(main.topFragment is GoodDetailFragment)
        assertEquals("106", Shop.server.received("/cyvoza/commodity/queryCommodityDetail").single().form["commodityId"])
    }

    @Test
    fun aBookCountsDownToItsStartThenToItsEnd() {
        val page = openPreSale(openMain())
        val books = page.section(2, R.id.rv_pre_sell_new_books)
        // the second book starts 3 s after the server's time, less the tick
        assertEquals(listOf("距活动开始仅剩 :", "0", "天", "00", ":", "00", ":", "02"), books.rowTexts(1).subList(4, 12))
        Shop.pass(1000)
        // After one more second the seconds digit of the start countdown drops from 02 to 01.
        assertEquals("01", books.rowTexts(1)[11])
        // at its start it turns to the end countdown (end 99 997 s after its start, less the tick)
        Shop.pass(2000)
        // 99 997 s less the tick is 99 996 s. That is one day (86 400 s) plus 13 596 s, which is 3
        // h 46 min 36 s.
        assertEquals(listOf("距活动结束仅剩 :", "1", "天", "03", ":", "46", ":", "36"), books.rowTexts(1).subList(4, 12))
    }

    @Test
    fun aBrandOpensItsGoodsList() {
        val main = openMain()
        val page = openPreSale(main)
        // Tapping the first brand opens its goods list.
        page.section(4, R.id.rv_pre_sell_brands).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Shop.settle()
        assertTrue(main.topFragment is GoodListFragment)
    }

    @Test
    fun aFailedRefreshEmptiesThePageWhichStillScrolls() {
        val page = openPreSale(openMain())
        // The refresh is answered with a failure.
        Shop.server.answer("/cyvoza/appPresaleGood/page", """{"success":false,"code":"500","msg":"系统繁忙"}""")
        val layout = page.parent as SmartRefreshLayout
        Shop.pullToRefresh(layout)
        // Scrolling after the failed refresh must not throw. childCount 0 then shows that no rows
        // are laid out.
        page.scrollBy(0, 300)
        assertEquals(0, page.childCount)
    }

    /**
     * isShown also checks the ancestors, so texts inside hidden groups are skipped. Empty
     * TextViews are left out, and children are read in order, depth first.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> if (v.text.isNotEmpty()) listOf(v.text.toString()) else emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
