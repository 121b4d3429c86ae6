/*
 * Checks the spokesman's money and team screens reached from the my page: the asset page and its
 * income records, month sales with paging, expected fees and team orders, and data statistics with
 * shipment totals. Each test opens the my page through openSpokeMy and taps an entry. It then
 * compares the texts of topView and list rows with the stubbed answers and reads back the form
 * fields sent to the records, team and statistic paths. An answer set with Shop.server.answer
 * changes only the requests made after it, and the empty and other-grade cases are set up this
 * way.
 */
package com.cyvoza.app

import android.support.design.widget.TabLayout
import android.view.View
import com.cyvoza.app.ui.activity.AssetManagementFragment
import com.cyvoza.app.ui.activity.DataStatisticsFragment
import com.cyvoza.app.ui.activity.ExpectFeeFragment
import com.cyvoza.app.ui.activity.FansFragment
import com.cyvoza.app.ui.activity.IncomeFragment
import com.cyvoza.app.ui.activity.MonthSaleFragment
import com.cyvoza.app.ui.activity.OrderDetailFragment
import com.cyvoza.app.ui.activity.TeamOrderFragment
import com.cyvoza.app.ui.fragment.ShipmentTotalFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Asset page and income records, the team figures of the "my" page (month sales, expected
 * and total fees, team orders), data statistics with the shipment totals.
 */
class AssetsTest : SpokesmanScreens() {

    private val records = "/cyvoza/orderTbRebate/mineAssetInfo"
    private val team = "/cyvoza/agentReward/teamPage"
    private val statistic = "/cyvoza/orderTbRebate/orderNumber"

    /**
     * Settling after select lets the request the tab starts be sent and answered before the next
     * assertion reads it.
     */
    private fun TabLayout.tapTab(index: Int) {
        getTabAt(index)!!.select()
        Shop.settle()
    }

    @Test
    fun assetPageOpensTheIncomeRecordsByType() {
        val my = openSpokeMy()
        tap(my.findViewById(R.id.ll_money_manager))
        assertTrue(main.topFragment is AssetManagementFragment)
        // In the stubbed figures the total minus the balance is the withdrawn amount: 1320.00 −
        // 86.50 = 1233.50.
        assertEquals("86.50", text(topView, R.id.tv_balance))
        assertEquals("1320.00", text(topView, R.id.tv_total))
        assertEquals("1233.50", text(topView, R.id.tv_withdrawal))
        // the other version's header and links, which this page doesn't fill, aren't shown
        assertTrue(listOf(R.id.tv_price, R.id.tv_with_drawal, R.id.tv_money_detail).none { topView.findViewById<View>(it).isShown })

        // The balance entry asks for income records with operationType 1, type 0, page 1 and 10
        // rows. single() also shows that the asset page itself sent no request to this path.
        tap(topView.findViewById(R.id.ll_balance))
        assertTrue(main.topFragment is IncomeFragment)
        assertEquals(mapOf("type" to "0", "page" to "1", "operationType" to "1", "rows" to "10"),
                Shop.server.received(records).single().form)
        assertEquals("86.50", text(topView, R.id.tv_price))
        assertEquals("待审核金额：¥20.00", text(topView, R.id.tv_audit_amount))
        // The first record has an order number. The second has none, and its number line is GONE.
        assertEquals("+8.00元", text(row(R.id.recyclerView, 0), R.id.tv_price))
        assertEquals("订单号：D202311020001", text(row(R.id.recyclerView, 0), R.id.tv_number))
        assertEquals(View.GONE, row(R.id.recyclerView, 1).findViewById<View>(R.id.tv_number).visibility)

        // The third tab asks again, this time with type 2.
        topView.findViewById<TabLayout>(R.id.tabs).tapTab(2)
        assertEquals("2", Shop.server.received(records).last().form["type"])
    }

    /** The withdrawal entry shows the goods-payment records, which have their own tabs. */
    @Test
    fun withdrawalRecordsAskForOperationTypeTwoAndMayBeEmpty() {
        // Because it is set before the screen opens, this empty answer reaches the first request.
        // The empty useAmount shows as 0.00, and the list's empty view appears.
        Shop.server.answer(records, """{"success":true,"code":"200","msg":"","data":{"useAmount":"","list":[]}}""")
        val my = openSpokeMy()
        tap(my.findViewById(R.id.ll_money_manager))
        tap(topView.findViewById(R.id.ll_withdrawal))
        assertEquals("2", Shop.server.received(records).single().form["operationType"])
        val tabs = topView.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("提现", "收回货款", "其它"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("0.00", text(topView, R.id.tv_price))
        assertEquals("待审核金额：¥0", text(topView, R.id.tv_audit_amount))
        assertEquals(View.VISIBLE, topView.findViewById<View>(R.id.ll_empty).visibility)
    }

    @Test
    fun monthSalesAskForTheNextPageAtTheEndOfAFullPage() {
        val path = "/cyvoza/commodity/queryCommoditMonthSaleCount"
        val day = """{"createTime":"2023-11-01","fee":1.0,"salesAmount":9.0}"""
        // Ten identical days make a full page. Laying out row 9, the last one, reaches the end of
        // the list. A page of ten does not count as the end, so page 2 is requested.
        Shop.server.answer(path, """{"success":true,"code":"200","msg":"","data":[${List(10) { day }.joinToString(",")}]}""")
        tap(openSpokeMy().findViewById(R.id.ll_vip_month_sale))
        row(R.id.recyclerView, 9)
        Shop.settle()
        assertEquals(listOf("1", "2"), Shop.server.received(path).map { it.form["page"] })
    }

    @Test
    fun teamFiguresOpenMonthSalesFeesAndTeamOrders() {
        val my = openSpokeMy()
        tap(my.findViewById(R.id.ll_vip_month_sale))
        assertTrue(main.topFragment is MonthSaleFragment)
        assertEquals("158.0元", text(row(R.id.recyclerView, 0), R.id.tv_sale_price))
        assertEquals("5.5元", text(row(R.id.recyclerView, 1), R.id.tv_fee))

        main.onBackPressed()
        tap(my.findViewById(R.id.ll_vip_total_fee))
        assertTrue(main.topFragment is ExpectFeeFragment)
        // Expected fees ask the team path with type 2 and status 0.
        assertEquals(mapOf("type" to "2", "status" to "0", "page" to "1", "rows" to "10"), Shop.server.received(team).last().form)
        val order = row(R.id.recyclerView, 0)
        assertEquals("待发货", text(order, R.id.tv_status))
        assertEquals("【卖】", text(order, R.id.tv_tag))
        assertEquals("付款总额:¥158", text(order, R.id.tv_order_pay_price))
        assertEquals("赚 ¥16", text(order, R.id.tv_earn_price))
        // Tapping an order opens its detail, with 7001 passed as ORDER_ID.
        tap(order)
        assertEquals(7001, (main.topFragment as OrderDetailFragment).arguments!!.getInt("ORDER_ID"))
        main.onBackPressed()

        // The first back leaves the order detail, and this one leaves the expected fees, returning
        // to the my page.
        main.onBackPressed()
        tap(my.findViewById<View>(R.id.ll_team_order_card).findViewById(R.id.ll_wait_receive))
        assertTrue(main.topFragment is TeamOrderFragment)
        // drop(1) leaves out the first team request. Every later one, from the team orders opened
        // on the wait-receive entry, has type 3 and status 3, and the tab at index 3 is selected.
        assertEquals(listOf("3" to "3"), Shop.server.received(team).drop(1).map { it.form["type"] to it.form["status"] }.distinct())
        assertEquals(3, topView.findViewById<TabLayout>(R.id.good_tab_layout).selectedTabPosition)
    }

    /** An empty first page of team orders names the tab's status. */
    @Test
    fun anEmptyTeamOrderTabSaysWhatIsMissing() {
        val my = openSpokeMy()
        tap(my.findViewById<View>(R.id.ll_team_order_card).findViewById(R.id.rl_order))
        // The answer is set only after the screen has opened, so just the tab's request gets the
        // empty page. Tab 1 sends status 1, and the placeholder names that status.
        Shop.server.answer(team, """{"success":true,"code":"200","msg":"","data":[]}""")
        topView.findViewById<TabLayout>(R.id.good_tab_layout).tapTab(1)
        assertEquals("1", Shop.server.received(team).last().form["status"])
        assertEquals("当前没有待付款订单哦", text(topView, R.id.tv_tip))
        assertEquals(View.VISIBLE, topView.findViewById<View>(R.id.empty_order_list).visibility)
    }

    @Test
    fun dataStatisticsOfAChiefShowTheShipmentTotalsOfLastMonth() {
        // The chief's statistics start with monthType 1. The second tab switches to 2, and the
        // shipment totals screen opened afterwards asks with that same monthType.
        val my = openSpokeMy(3)
        tap(my.findViewById<View>(R.id.ll_daiyan_service_vip).findViewById(R.id.ll_performance))
        assertTrue(main.topFragment is DataStatisticsFragment)
        assertEquals("1", Shop.server.received(statistic).single().form["monthType"])
        assertEquals("120", text(topView, R.id.team_fans_count))
        assertEquals("2360.00", text(topView, R.id.tv_sales_amount))
        assertEquals("5200", text(topView, R.id.tv_shipment_total))

        topView.findViewById<TabLayout>(R.id.tabs).tapTab(1)
        assertEquals("2", Shop.server.received(statistic).last().form["monthType"])
        tap(topView.findViewById(R.id.ll_shipment_total))
        assertTrue(main.topFragment is ShipmentTotalFragment)
        assertEquals("2", Shop.server.received("/cyvoza/agentOrders/outTotal").single().form["monthType"])
        assertEquals("5200", text(topView, R.id.tv_shipment_total))
        assertEquals("3000.5", text(topView, R.id.tv_shipment_total_a))
        assertEquals("王小明", text(row(R.id.recycler_view, 0), R.id.tv_name))
        assertEquals("团队总数（人）:6", text(row(R.id.recycler_view, 0), R.id.tv_fans_total))
    }

    /** Only a chief spokesman (grade 3) sees the shipment totals. */
    @Test
    fun otherGradesDoNotSeeTheShipmentTotals() {
        // This answer has grade 2 and only a fans count. The shipment row is then INVISIBLE, while
        // the fans row still opens the fans list.
        Shop.server.answer(statistic, """{"success":true,"code":"200","msg":"","data":{"agentGrade":2,"teamFansCount":"5"}}""")
        val my = openSpokeMy(2)
        tap(my.findViewById<View>(R.id.ll_daiyan_service_vip).findViewById(R.id.ll_performance))
        assertEquals("5", text(topView, R.id.team_fans_count))
        assertEquals(View.INVISIBLE, topView.findViewById<View>(R.id.ll_shipment_total).visibility)
        tap(topView.findViewById(R.id.ll_team_fans_count))
        assertTrue(main.topFragment is FansFragment)
    }
}
