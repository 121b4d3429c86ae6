/*
 * Holds OrderScreens, the base shared by the order screen tests, and OrdersTest, the order list
 * tests. myPage sets main, and openOrders, row taps and started all read it. openOrders calls
 * myPage itself, so every openOrders logs in and opens the main screen anew. Rows are reached by
 * measuring and laying out a RecyclerView by hand, because findViewHolderForAdapterPosition only
 * returns bound holders. OrdersTest drives each tab against the stub server and checks the form
 * fields each button sends and the activity it starts.
 */
package com.cyvoza.app

import android.app.Activity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.global.Global
import com.cyvoza.app.ui.activity.CommentActivity
import com.cyvoza.app.ui.activity.DeliveryDetailActivity
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.activity.OrderListFragment
import com.cyvoza.app.ui.activity.PayResultActivity
import com.cyvoza.app.ui.fragment.MyFragment
import com.cyvoza.app.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import com.cyvoza.app.ui.fragment.OrderListFragment as OrderPage

/**
 * What the tests of the order screens share: the way from the my tab to the order
 * list, taps, list rows and the activities a screen starts.
 */
abstract class OrderScreens : AppTest() {
    /**
     * Set by myPage. Reading it earlier throws, because it is lateinit.
     */
    protected lateinit var main: MainActivity


    /** Logs in a user of [grade], opens the main screen and its my tab; returns the my page. */
    protected fun myPage(grade: Int = 0): View {
        // Only the exact text "agentGrade":0 in the stub profile is replaced. Any other spelling
        // would leave the grade unchanged.
        val profile = java.io.File("stubs/shopserver/data/cyvoza/user/userinfo.json").readText()
        Shop.server.answer("/cyvoza/user/userinfo", profile.replace("\"agentGrade\":0", "\"agentGrade\":$grade"))
        login(grade)
        main = openMain()
        // The child at index 4 of the bottom bar is the my tab.
        tap(main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(4))
        // Only the MyFragment that is visible is taken. first throws if none is visible.
        return main.mainFragment.childFragmentManager.fragments.first { it is MyFragment && it.isVisible }.view!!
    }

    /** Taps the order shortcut [id] of the my page; returns the order list. */
    protected fun openOrders(id: Int): OrderListFragment {
        // myPage runs here with the default grade 0, so a grade set by an earlier myPage call is
        // not kept.
        tap(myPage().findViewById(id))
        return main.topFragment as OrderListFragment
    }

    /** The list of the order list's current tab. */
    protected fun shownPage(list: OrderListFragment): RecyclerView {
        // The pager's current item is matched against each page's TAB_KEY argument, so the order
        // of fragments in the manager does not matter.
        val index = list.view!!.findViewById<ViewPager>(R.id.viewPager).currentItem
        return list.childFragmentManager.fragments.filterIsInstance<OrderPage>()
                .first { it.arguments!!.getInt("TAB_KEY") == index }.view!!.findViewById(R.id.recyclerView)
    }

    /** The row at [position], after laying the list out. */
    protected fun row(list: RecyclerView, position: Int): View {
        // The width is exactly 1080 and the height at most 10000, so rows within that height are
        // bound. A row below it would have no holder, and the !! would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Opens the activity [from] started last, with its intent. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Activity> started(from: Activity): T {
        // Each call consumes the most recently started activity from the shadow's record.
        val intent = shadowOf(from).nextStartedActivity
        // The class is loaded by the component's name. The unchecked cast only fails where the
        // caller uses a wrong T.
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
        Shop.settle()
        return activity
    }

    protected fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Only the view's own visibility is checked, not that of its parents.
     */
    protected fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
}

/** The order list by status, reached from the my page's order shortcuts. */
class OrdersTest : OrderScreens() {

    @Test
    fun waitPayShortcutListsUnpaidOrdersAndPaysOne() {
        val list = openOrders(R.id.ll_wait_pay)

        // The wait-pay shortcut loads orders of type 1.
        assertTrue(Shop.server.received("/cyvoza/order/queryOrder").any { it.form["type"] == "1" })
        // The tab's badge shows two unpaid orders, and the receive badge is hidden.
        assertEquals("2", list.view!!.text(R.id.tv_wait_pay_count))
        assertTrue(!list.view!!.shown(R.id.tv_receive_count))
        val order = row(shownPage(list), 0)
        assertEquals("待付款", order.text(R.id.tv_state))
        // The pay button shows the order's remaining pay time.
        assertEquals("立即付款 15:00", order.text(R.id.tv_red_btn))
        assertEquals("共2件 应付总额:¥158", order.text(R.id.tv_sum))

        tap(order.findViewById(R.id.tv_red_btn))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("¥158", dialog.findViewById<TextView>(R.id.tv_money).text.toString())
        tap(dialog.findViewById(R.id.tv_pay))
        // With the default way, the pay request carries payWay 2 for order 501.
        assertEquals(mapOf("orderId" to "501", "payWay" to "2"), Shop.server.received("/cyvoza/prinpalPay/pay").single().form)
        // the answer went on to PayUtils.weChatPay
        assertEquals(501, Global.sPayOrderId)
        assertEquals(158.0, Global.sPayPrice, 0.0)
    }

    @Test
    fun buttonsSendTheOrderAndTheStateTheyStandFor() {
        val page = shownPage(openOrders(R.id.ll_wait_receive))
        // Loads made while opening are counted so that only the reloads after the taps are
        // compared.
        val loads = Shop.server.received("/cyvoza/order/queryOrder").size

        // In this tab row 1 offers confirm receipt and row 0 offers cancel.
        assertEquals(listOf("确认收货", "取消订单"), listOf(row(page, 1).text(R.id.tv_red_btn), row(page, 0).text(R.id.tv_white_btn)))
        tap(row(page, 1).findViewById(R.id.tv_red_btn))
        tap(row(page, 0).findViewById(R.id.tv_white_btn))
        // Requests are recorded in tap order: confirm posts status 1 for 502, cancel posts status
        // 0 for 501.
        assertEquals(listOf(mapOf("orderId" to "502", "status" to "1"), mapOf("orderId" to "501", "status" to "0")),
                Shop.server.received("/cyvoza/order/changeOrderStatus").map { it.form })
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast())
        // each change reloads the tab (type 3) and the badges
        assertEquals(listOf("3", "3"), Shop.server.received("/cyvoza/order/queryOrder").drop(loads).map { it.form["type"] })

        // Row 2 is an order waiting for a comment.
        assertEquals("评价", row(page, 2).text(R.id.tv_red_btn))
        tap(row(page, 2).findViewById(R.id.tv_red_btn))
        val comment = shadowOf(main).nextStartedActivity
        assertEquals(CommentActivity::class.java.name, comment.component!!.className)
        // The comment screen gets the order id 503 and a list with one good.
        assertEquals(503, comment.getIntExtra("ORDER_ID", 0))
        assertEquals(1, (comment.getSerializableExtra("GOOD_LIST") as List<*>).size)

        // The white button of the order awaiting receipt shows logistics and opens
        // DeliveryDetailActivity with order 502.
        assertEquals("查看物流", row(page, 1).text(R.id.tv_white_btn))
        tap(row(page, 1).findViewById(R.id.tv_white_btn))
        val delivery = shadowOf(main).nextStartedActivity
        assertEquals(DeliveryDetailActivity::class.java.name, delivery.component!!.className)
        assertEquals(502, delivery.getIntExtra("ORDER_ID", 0))
    }

    @Test
    fun eachStateShowsItsLabelButtonsAndSum() {
        // There are six orders, one per case checked below, in the order of their rows.
        Shop.server.answer("/cyvoza/order/queryOrder", """{"success":true,"code":"200","msg":"","data":[
            {"orderId":601,"status":2,"totalNum":1,"payPrice":59,"groupBuyingId":31,"groupStatus":"3","groupStatusDesc":"拼团中，还差1人","list":[]},
            {"orderId":602,"status":1,"totalNum":1,"payPrice":80,"handsel":20,"handselStatus":1,"list":[]},
            {"orderId":603,"status":1,"totalNum":1,"payPrice":80,"handsel":20,"thirdPartyPrice":"60","handselStatus":2,"isPayIngTail":1,"startPayTime":"2020-06-18 00:00","list":[]},
            {"orderId":604,"status":3,"isFreeLogistic":true,"totalNum":1,"payPrice":10,"list":[]},
            {"orderId":605,"status":0,"totalNum":1,"payPrice":10,"list":[]},
            {"orderId":606,"status":2,"totalNum":1,"payPrice":10,"list":[]}]}""")
        // The rl_order shortcut opens the tab that lists orders of every state.
        val page = shownPage(openOrders(R.id.rl_order))

        val group = row(page, 0)
        // A group-buy order shows its groupStatusDesc as its state.
        assertEquals(listOf("拼团中，还差1人", "详情", "拼团详情"), listOf(group.text(R.id.tv_state), group.text(R.id.tv_white_btn), group.text(R.id.tv_red_btn)))
        val deposit = row(page, 1)
        // The total of 100 is payPrice 80 plus handsel 20. The deposit line shows handsel 20.
        assertEquals(listOf("待付定金", "支付", "共1件 应付总额:¥100 应付定金:¥20"),
                listOf(deposit.text(R.id.tv_state), deposit.text(R.id.tv_red_btn), deposit.text(R.id.tv_sum)))
        val tail = row(page, 2)
        // The total is again 80 + 20 = 100, and the tail line takes thirdPartyPrice 60.
        assertEquals(listOf("待付尾款", "共1件 应付总额:¥100 应付尾款:¥60", "2020-06-18 00:00"),
                listOf(tail.text(R.id.tv_state), tail.text(R.id.tv_sum), tail.text(R.id.tv_start_time)))
        // A tail payment shows the pre-sale button in place of the default buttons.
        assertTrue(tail.shown(R.id.ll_pre_sale_btn) && !tail.shown(R.id.ll_default_btn))
        // Tapping before the tail payment has started gives a toast saying the tail payment has
        // not started.
        tap(tail.findViewById(R.id.ll_pre_sale_btn))
        assertEquals("尾款支付未开始", ShadowToast.getTextOfLatestToast())
        val noLogistics = row(page, 3)
        // With isFreeLogistic, the shipped order has no logistics button beside confirm receipt.
        assertTrue(noLogistics.text(R.id.tv_red_btn) == "确认收货" && !noLogistics.shown(R.id.tv_white_btn))
        // A cancelled order shows no buttons.
        assertTrue(row(page, 4).text(R.id.tv_state) == "已取消" && !row(page, 4).shown(R.id.ll_default_btn))
        val toSend = row(page, 5)
        assertTrue(toSend.text(R.id.tv_state) == "待发货" && !toSend.shown(R.id.tv_red_btn))
        // its white button opens the tracking; only an unpaid order's cancels
        tap(toSend.findViewById(R.id.tv_white_btn))
        assertTrue(Shop.server.received("/cyvoza/order/changeOrderStatus").isEmpty())
        // The tracking screen is started with order 606.
        assertEquals(606, shadowOf(main).nextStartedActivity.getIntExtra("ORDER_ID", 0))
    }

    @Test
    fun aCardThatShowedAShippedOrderOffersToCancelTheUnpaidOrderBoundToIt() {
        val unpaid = """{"orderId":501,"status":1,"totalNum":2,"payPrice":158,"list":[]}"""
        val shipped = """{"orderId":502,"status":3,"totalNum":1,"payPrice":45.5,"list":[]}"""
        // The shipped order comes first, so row 0's card is first bound to order 502.
        Shop.server.answer("/cyvoza/order/queryOrder", """{"success":true,"code":"200","msg":"","data":[$shipped,$unpaid]}""")
        val page = shownPage(openOrders(R.id.rl_order))
        assertEquals("查看物流", row(page, 0).text(R.id.tv_white_btn))

        // the user confirms receipt of the shipped order; the reloaded list has the unpaid order first
        Shop.server.answer("/cyvoza/order/queryOrder", """{"success":true,"code":"200","msg":"","data":[$unpaid,
            {"orderId":502,"status":4,"totalNum":1,"payPrice":45.5,"list":[]}]}""")
        tap(row(page, 0).findViewById(R.id.tv_red_btn))
        assertEquals("502", Shop.server.received("/cyvoza/order/changeOrderStatus").single().form["orderId"])
        // The same row, now bound to order 501, shows the unpaid state and cancel in place of
        // logistics.
        assertEquals(listOf("待付款", "取消订单"), listOf(row(page, 0).text(R.id.tv_state), row(page, 0).text(R.id.tv_white_btn)))
    }

    @Test
    fun emptyTabShowsItsHint() {
        Shop.server.answer("/cyvoza/order/queryOrder", """{"success":true,"code":"200","msg":"","data":[]}""")
        // The empty hint sits in the parent of the recycler view, not inside it.
        val page = shownPage(openOrders(R.id.ll_wait_pay)).parent as View

        // On an empty answer the list is hidden and the hint is shown.
        assertTrue(page.shown(R.id.ll_empty) && !page.shown(R.id.recyclerView))
        assertEquals("当前没有待付款订单哦", page.text(R.id.tv_tip))
    }

    @Test
    fun freeOrderSkipsThePayRequest() {
        // A single unpaid order with payPrice 0.
        Shop.server.answer("/cyvoza/order/queryOrder", """{"success":true,"code":"200","msg":"","data":[
            {"orderId":607,"status":1,"totalNum":1,"payPrice":0,"seconds":900,"list":[]}]}""")
        val page = shownPage(openOrders(R.id.ll_wait_pay))

        tap(row(page, 0).findViewById(R.id.tv_red_btn))
        // At price 0 no pay request is sent, and PayResultActivity is started for order 607
        // instead.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay))
        assertTrue(Shop.server.received("/cyvoza/prinpalPay/pay").isEmpty())
        val result = shadowOf(main).nextStartedActivity
        assertEquals(PayResultActivity::class.java.name, result.component!!.className)
        assertEquals(607, result.getIntExtra("ORDER_ID", 0))
    }
}
