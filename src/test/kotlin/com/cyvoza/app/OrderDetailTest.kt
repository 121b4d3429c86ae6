/*
 * Tests of the order detail screen, run with Robolectric against the stub shop server in
 * Shop.server. Each test first sets the queryOrderById answer, using detail() to swap members into
 * the data file's answer. It then opens the detail from the order list, or from the team-order
 * list as a fragment, and reads its views. Assertions compare the visible texts with the form
 * fields Shop.server recorded for each tap. A newly built activity is followed by Shop.settle, and
 * countdowns are moved on with Shop.pass, before views or requests are read.
 */
package com.cyvoza.app

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.cyvoza.app.global.Global
import com.cyvoza.app.ui.activity.CommentActivity
import com.cyvoza.app.ui.activity.GroupOrderDetailFragment
import com.cyvoza.app.ui.activity.OrderDetailActivity
import com.cyvoza.app.ui.activity.OrderDetailFragment
import com.cyvoza.app.ui.activity.TeamOrderFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The order detail, from the order list (OrderDetailActivity) and from team orders (OrderDetailFragment). */
class OrderDetailTest : OrderScreens() {

    /** The detail answer of the data file with other values for [fields] (JSON members). */
    private fun detail(fields: String) = """{"success":true,"code":"200","msg":"","data":{"orderId":501,"orderCode":"D1","status":1,
        "realName":"小林","phone":"13800138000","province":"广东省","city":"深圳市","district":"南山区","deliveryAddress":"科技园南路8号",
        "totalPrice":158,"payPrice":158,"thirdPartyPrice":"158","isRefund":true,"warehouseList":[{"warehouseName":"深圳仓","list":[
        {"orderDetailId":9011,"commodityId":300,"commodityName":"进口奶粉 800g","logoPath":"","propertyValue":"800g","price":79,"quantity":2,"refundStatus":1}]}],
        $fields}}"""

    /** Opens the wait-pay tab and the detail of its first order. */
    private fun openUnpaidDetail(): Pair<Intent, OrderDetailActivity> {
        // The wait-pay tab's row 0 only starts the detail. What the detail shows comes from
        // whatever queryOrderById answer the test set beforehand.
        val page = shownPage(openOrders(R.id.ll_wait_pay))
        tap(row(page, 0))
        // The row starts the detail for a result, so the intent comes from main's
        // started-for-result record and the activity is built by hand. The intent is returned so a
        // test can hand the detail's result back to main.
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        // Settling lets the detail's queryOrderById answer be bound before any caller reads its
        // views.
        Shop.settle()
        return intent to detail
    }

    /**
     * Uses the default stub answers. Row 1 of the wait-receive tab is order 502, an order awaiting
     * receipt.
     */
    @Test
    fun listRowOpensTheDetailThatConfirmsReceipt() {
        val page = shownPage(openOrders(R.id.ll_wait_receive))
        tap(row(page, 1))
        val detail = started<OrderDetailActivity>(main)
        val screen = detail.window.decorView

        // Exactly one detail request is expected, and it carries the row's order id as the form
        // field orderId.
        assertEquals("502", Shop.server.received("/cyvoza/order/queryOrderById").single().form["orderId"])
        // The province, city, district and street are joined with two non-breaking spaces between
        // each part.
        assertEquals(listOf("待收货", "小林", "广东省\u00a0\u00a0深圳市\u00a0\u00a0南山区\u00a0\u00a0科技园南路8号"),
                listOf(screen.text(R.id.tv_state), screen.text(R.id.tv_receiver), screen.text(R.id.tv_address)))
        // Each good of the order is one child of ll_good, which is nested in ll_good_container.
        val goods = detail.findViewById<LinearLayout>(R.id.ll_good_container).findViewById<LinearLayout>(R.id.ll_good)
        assertEquals(listOf("有机燕麦片", "全麦面包"), (0 until goods.childCount).map { goods.getChildAt(it).text(R.id.tv_good_name) })
        // The sum follows from the other figures: goods 91, less the coupon 5, plus delivery 10,
        // gives 96.
        assertEquals(listOf("¥91", "-¥5", "¥10", "¥96"), listOf(screen.text(R.id.tv_order_price), screen.text(R.id.tv_coupon),
                screen.text(R.id.tv_deliver_price), screen.text(R.id.tv_sum)))
        assertFalse(screen.shown(R.id.rl_tax) || screen.shown(R.id.rl_subtract_amount) || screen.shown(R.id.tv_cancel))
        assertTrue(screen.shown(R.id.tv_deliver))

        assertEquals("确认收货", screen.text(R.id.tv_confirm))
        // Confirming receipt posts status 1 for order 502.
        tap(detail.findViewById(R.id.tv_confirm))
        assertEquals(mapOf("orderId" to "502", "status" to "1"), Shop.server.received("/cyvoza/order/changeOrderStatus").single().form)
        // the detail stays and is fetched again
        assertFalse(detail.isFinishing)
        // A second queryOrderById shows the detail reloads itself after the status change instead
        // of closing.
        assertEquals(2, Shop.server.received("/cyvoza/order/queryOrderById").size)
    }

    @Test
    fun cancellingAnUnpaidOrderClosesTheDetailAndReloadsTheList() {
        // The data file's status 1 is shown as the unpaid state, and seconds adds the pay
        // countdown.
        Shop.server.answer("/cyvoza/order/queryOrderById", detail(""" "seconds":900 """))
        val (intent, detail) = openUnpaidDetail()
        val screen = detail.window.decorView
        assertEquals(listOf("待付款", "付款"), listOf(screen.text(R.id.tv_state), screen.text(R.id.tv_confirm)))
        assertTrue(screen.shown(R.id.tv_cancel) && !screen.shown(R.id.tv_deliver))

        // Cancelling posts status 0, finishes the detail and sets result code 2.
        tap(detail.findViewById(R.id.tv_cancel))
        assertEquals(mapOf("orderId" to "501", "status" to "0"), Shop.server.received("/cyvoza/order/changeOrderStatus").single().form)
        assertTrue(detail.isFinishing)
        assertEquals(2, shadowOf(detail).resultCode)

        // The request counts are taken before the result reaches main, so only requests caused by
        // the result are compared.
        val loads = Shop.server.received("/cyvoza/order/queryOrder").size
        val counts = Shop.server.received("/cyvoza/orderStat/userOrderInfo").size
        // Delivering result code 2 to main reloads the wait-pay tab (type 1) and sends one more
        // badge-count request.
        shadowOf(main).receiveResult(intent, shadowOf(detail).resultCode, null)
        Shop.settle()
        assertEquals("1", Shop.server.received("/cyvoza/order/queryOrder").drop(loads).single().form["type"])
        assertEquals(counts + 1, Shop.server.received("/cyvoza/orderStat/userOrderInfo").size)
    }

    @Test
    fun detailPaysWithTheChosenWayWithinTheCountdown() {
        Shop.server.answer("/cyvoza/order/queryOrderById", detail(""" "seconds":900 """))
        val detail = openUnpaidDetail().second

        // Confirm on an unpaid order opens the pay dialog showing the answer's payPrice of 158.
        tap(detail.findViewById(R.id.tv_confirm))
        var dialog = ShadowDialog.getLatestDialog()
        assertEquals("¥158", dialog.findViewById<android.widget.TextView>(R.id.tv_money).text.toString())
        // After one second the dialog's countdown reads 898s, two below the answer's 900.
        Shop.pass(1000)
        assertEquals("898s", dialog.findViewById<android.widget.TextView>(R.id.tv_seconds).text.toString())
        // Paying with the way chosen by default sends payWay 2, and the pay price is stored in
        // Global.sPayPrice.
        tap(dialog.findViewById(R.id.tv_pay))
        assertEquals(158.0, Global.sPayPrice, 0.0)

        tap(detail.findViewById(R.id.tv_confirm))
        dialog = ShadowDialog.getLatestDialog()
        // Choosing the Alipay row makes the second request carry payWay 1. Both requests are kept
        // in the order they were sent.
        tap(dialog.findViewById(R.id.rl_ali))
        tap(dialog.findViewById(R.id.tv_pay))
        assertEquals(listOf(mapOf("orderId" to "501", "payWay" to "2"), mapOf("orderId" to "501", "payWay" to "1")),
                Shop.server.received("/cyvoza/prinpalPay/pay").map { it.form })
    }

    @Test
    fun buttonsFollowTheStateAndWhoLooks() {
        // Status 4 with isRefund false is the state in which a comment can be written.
        Shop.server.answer("/cyvoza/order/queryOrderById", detail(""" "status":4, "isFreeLogistic":true, "isRefund":false """))
        val (intent, toComment) = openUnpaidDetail()
        var screen = toComment.window.decorView
        // At this state the deliver and cancel buttons are hidden, and so is the per-good button
        // of the first good.
        assertFalse(screen.shown(R.id.tv_deliver) || screen.shown(R.id.tv_cancel) || screen.findViewById<View>(R.id.ll_good).shown(R.id.tv_btn))
        // The confirm button at status 4 starts CommentActivity from the detail.
        tap(toComment.findViewById(R.id.tv_confirm))
        val comment = shadowOf(toComment).nextStartedActivity
        assertEquals(CommentActivity::class.java.name, comment.component!!.className)
        // the goods the list handed over, not those of the detail
        assertEquals(9011, (comment.getSerializableExtra("GOOD_LIST") as List<com.cyvoza.app.modle.bean.OrderInfo.ListBean>).single().orderDetailId)

        // A new activity built from the same intent reads the newly set answer. Status 5 is shown
        // as completed.
        Shop.server.answer("/cyvoza/order/queryOrderById", detail(""" "status":5 """))
        screen = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get().window.decorView
        Shop.settle()
        assertEquals("已完成", screen.text(R.id.tv_state))
        assertFalse(screen.shown(R.id.tv_confirm) || screen.shown(R.id.tv_deliver) || screen.shown(R.id.tv_cancel))
        // A completed order offers after-sale service on each good's button.
        assertEquals("发起售后", screen.findViewById<View>(R.id.ll_good).text(R.id.tv_btn))

        Shop.server.answer("/cyvoza/order/queryOrderById", detail(""" "status":3 """))
        // With IS_TEAM set, the phone number is shown with its middle four digits masked. At
        // status 3, confirm, deliver, service and the per-good button are all hidden.
        screen = Robolectric.buildActivity(OrderDetailActivity::class.java, Intent(intent).putExtra("IS_TEAM", true)).setup().get().window.decorView
        Shop.settle()
        assertEquals("138****8000", screen.text(R.id.tv_phone))
        assertFalse(screen.shown(R.id.tv_confirm) || screen.shown(R.id.tv_deliver) || screen.shown(R.id.tv_service)
                || screen.findViewById<View>(R.id.ll_good).shown(R.id.tv_btn))
    }

    @Test
    fun teamOrderDetailCountsDownToDeleteAndOpensItsGroup() {
        // The ids 31 and 41 are later sent when the group detail opens. seconds 3 is the countdown
        // before the order can be deleted.
        Shop.server.answer("/cyvoza/order/queryOrderById", detail(""" "orderId":7001, "seconds":3, "groupBuyingId":31, "groupListId":41,
            "groupStatus":"3", "groupStatusDesc":"拼团中，还差1人", "groupRequireNumber":3, "groupCurrentNumber":2, "groupBuyingPersonList":[] """))
        // A grade 1 user gets the team order card on the my page.
        val my = myPage(grade = 1)
        tap(my.findViewById<View>(R.id.ll_team_order_card).findViewById(R.id.ll_wait_send))
        val team = main.topFragment as TeamOrderFragment
        tap(row(team.view!!.findViewById(R.id.recyclerView), 0))
        val detail = main.topFragment as OrderDetailFragment
        val screen = detail.view!!
        // This call lays out rv_order_detail so that its rows are bound before the views are read.
        row(screen.findViewById(R.id.rv_order_detail), 0)

        assertEquals("7001", Shop.server.received("/cyvoza/order/queryOrderById").single().form["orderId"])
        assertEquals("拼团中，还差1人", screen.text(R.id.tv_group_status_desc))
        // While the countdown runs, confirm, cancel and delete are all hidden.
        assertFalse(screen.shown(R.id.tv_confirm) || screen.shown(R.id.tv_cancel) || screen.shown(R.id.tv_delete))
        // 3500 ms passes the 3 s countdown, after which the delete button shows.
        Shop.pass(3500)
        assertTrue(screen.shown(R.id.tv_delete))

        // Opening the group sends both group ids, and nothing else, to ptSelfOrderDetail.
        tap(screen.findViewById(R.id.ll_group_detail))
        val group = main.topFragment as GroupOrderDetailFragment
        assertEquals(mapOf("groupBuyingId" to "31", "groupListId" to "41"), Shop.server.received("/cyvoza/order/ptSelfOrderDetail").single().form)
        assertEquals(listOf("不锈钢保温杯", "¥59.00", "x1", "邀请好友参团"), listOf(group.view!!.text(R.id.tv_name),
                group.view!!.text(R.id.tv_price), group.view!!.text(R.id.tv_commodity_num), group.view!!.text(R.id.tv_submit)))
        assertTrue(group.view!!.text(R.id.tv_time_down).startsWith("距结束还剩  0:23:59:"))
        // Popping the group page returns to the detail. Settling lets the pop finish before the
        // delete tap.
        group.pop()
        Shop.settle()

        // Deleting posts only the order id and brings the team order list back to the top.
        tap(screen.findViewById(R.id.tv_delete))
        assertEquals(mapOf("orderId" to "7001"), Shop.server.received("/cyvoza/order/deleteOrder").single().form)
        assertTrue(main.topFragment is TeamOrderFragment)
    }
}
