/*
 * Drives the my-coupons screen end to end: each test logs in, opens the main activity and taps the
 * coupon entry of the my page. It then checks the requests the stub server recorded and the rows
 * the list renders. The list asks by status, page and rows, and tabs 0, 1 and 2 send status 1, 2
 * and 3. Paging stops once an answer holds fewer than ten coupons.
 */
package com.cyvoza.app

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.fragment.GoodListFragment
import com.cyvoza.app.ui.fragment.MyCouponFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.util.ReflectionHelpers

/** My coupons by state (unused, used, expired), from the my page's header. */
class CouponTest : AppTest() {

    private lateinit var main: MainActivity

    /**
     * Throws if the top fragment has no view yet, so call it only after the coupon screen is open.
     */
    private fun top() = (main.topFragment as android.support.v4.app.Fragment).view!!

    /**
     * The order matters: login comes before openMain, and main is assigned here before top() or
     * any test reads it.
     */
    private fun openCoupons(): View {
        login()
        main = openMain()
        tap(MyEntries.open(main).findViewById(R.id.ll_coupon))
        assertTrue(main.topFragment is MyCouponFragment)
        return top()
    }

    private fun rows(screen: View) = screen.findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * Holds the form of every coupon-list request in arrival order, so index n is the load made
     * after n earlier ones.
     */
    private fun requests() = Shop.server.received("/cyvoza/user/queryUserPlantformDetail").map { it.form }

    /**
     * Builds a JSON array of n coupons with ids 1..n; coupons(2) gives
     * [{"couponId":1,...},{"couponId":2,...}].
     */
    private fun coupons(n: Int) = (1..n).joinToString(",", "[", "]") {
        """{"couponId":$it,"couponName":"券$it","subtractAmount":"5","fullAmount":"50","startTime":"2024.01.01","endTime":"2024.12.31","remark":""}"""
    }

    @Test
    fun couponsOfEachStateShowTheirMark() {
        val screen = openCoupons()
        // single() also proves that opening the screen loads exactly once, with status 1 for the
        // first tab.
        assertEquals(mapOf("status" to "1", "page" to "1", "rows" to "10"), requests().single())
        assertEquals(listOf("¥", "10", "满99元可用", "全场通用券", "全场商品可用", "2024.03.01-2024.12.31", "立即使用"),
                MyEntries.texts(MyEntries.row(rows(screen), 0)))

        val tabs = screen.findViewById<TabLayout>(R.id.tabs)
        tabs.getTabAt(1)!!.select()
        Shop.settle()
        // Tab index 1 asks for status 2, and its rows show the used mark and no use button.
        assertEquals(mapOf("status" to "2", "page" to "1", "rows" to "10"), requests()[1])
        var row = MyEntries.row(rows(screen), 0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_used).visibility)
        assertTrue(MyEntries.texts(row).containsAll(listOf("满99元可用", "全场通用券")) && !MyEntries.texts(row).contains("立即使用"))

        tabs.getTabAt(2)!!.select()
        Shop.settle()
        assertEquals("3", requests()[2]["status"])
        row = MyEntries.row(rows(screen), 0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_outdate).visibility)
        // A row on the third tab shows the expired mark while the used mark stays gone.
        assertEquals(View.GONE, row.findViewById<View>(R.id.iv_used).visibility)
    }

    @Test
    fun useOpensTheGoodsTheCouponHolds() {
        val screen = openCoupons()
        tap(MyEntries.row(rows(screen), 1).findViewById(R.id.tv_use))
        assertTrue(main.topFragment is GoodListFragment)
        // The id of the coupon at row index 1 travels to the goods list as the COUPON_ID argument.
        assertEquals(52, (main.topFragment as GoodListFragment).arguments!!.getInt("COUPON_ID"))
    }

    @Test
    fun noCouponsShowTheEmptyState() {
        Shop.server.answer("/cyvoza/user/queryUserPlantformDetail", """{"success":true,"code":"200","msg":"","data":[]}""")
        val screen = openCoupons()
        // An empty data array hides the list and shows the empty layout instead.
        assertEquals(View.GONE, rows(screen).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_empty).visibility)
    }

    @Test
    fun onlyAFullPageLetsTheNextPageLoad() {
        val path = "/cyvoza/user/queryUserPlantformDetail"
        Shop.server.answer(path, """{"success":true,"code":"200","msg":"","data":${coupons(10)}}""")
        val screen = openCoupons()
        val layout = screen.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // mEnableLoadMore is read by reflection; ten coupons fill a page of rows=10, so load more
        // stays on.
        assertTrue(ReflectionHelpers.getField<Boolean>(layout, "mEnableLoadMore"))

        Shop.server.answer(path, """{"success":true,"code":"200","msg":"","data":${coupons(3)}}""")
        // what a pull at the end of the list does
        Shop.pullForMore(layout)
        assertEquals(mapOf("status" to "1", "page" to "2", "rows" to "10"), requests().last())
        // The count is 10 + 3 = 13, so the second page is appended to the first, and 3 < 10 turns
        // load more off.
        assertEquals(13, rows(screen).adapter!!.itemCount)
        assertFalse(ReflectionHelpers.getField<Boolean>(layout, "mEnableLoadMore"))
    }
}
