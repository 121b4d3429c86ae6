/*
 * Drives the after-sales screens through the app's UI against Shop.server, whose answers some
 * tests override with answer(). Each test taps from the order detail or the my page into the
 * select screen, refund form, refund list or refund detail. It then checks what the screens show
 * and the form fields each request carried. The private helpers find a goods entry's action
 * button, flatten a view tree and read the statuses of an AfterTimeLineAdapter. The checks rely on
 * Shop.server's default data, such as order 502 and its goods with orderDetailIds 9021 and 9022.
 */
package com.cyvoza.app

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.cyvoza.app.modle.bean.AfterTimeLineInfo.TimeLineStatus.ACTIVE
import com.cyvoza.app.modle.bean.AfterTimeLineInfo.TimeLineStatus.INACTIVE
import com.cyvoza.app.ui.activity.AfterDetailsActivity
import com.cyvoza.app.ui.activity.AfterDetailsFragment
import com.cyvoza.app.ui.activity.AfterSalesServiceActivity
import com.cyvoza.app.ui.activity.AfterSalesServiceFragment
import com.cyvoza.app.ui.activity.AfterSalesServiceSelectActivity
import com.cyvoza.app.ui.activity.OrderDetailActivity
import com.cyvoza.app.ui.activity.RefundApplicationActivity
import com.cyvoza.app.ui.adapter.AfterTimeLineAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** After-sales, from the order detail's goods and from the my page's refund entry. */
class AfterSalesTest : OrderScreens() {

    /** Opens the detail of the wait-receive order 502 (two goods: one refundable, one in after-sales). */
    private fun openDetail(): OrderDetailActivity {
        // Row 1 of the wait-receive list is taken to be order 502. The detail returned is whatever
        // activity main started.
        val page = shownPage(openOrders(R.id.ll_wait_receive))
        tap(row(page, 1))
        return started(main)
    }

    /**
     * Each child of ll_good is one goods entry, and its tv_btn label depends on the goods'
     * after-sales state: "发起售后" or "售后中".
     */
    private fun goodButton(detail: Activity, index: Int) =
            detail.findViewById<LinearLayout>(R.id.ll_good).getChildAt(index).findViewById<View>(R.id.tv_btn)

    /** Opens the refund form of the first goods of order 502 ("仅退款" / "退货退款" row [rowId]). */
    private fun openRefundForm(rowId: Int): RefundApplicationActivity {
        val detail = openDetail()
        tap(goodButton(detail, 0))
        val select = started<AfterSalesServiceSelectActivity>(detail)
        tap(select.findViewById(rowId))
        return started(select)
    }

    /**
     * Depth-first list of root and every descendant, used to reach dialog views that are looked up
     * by type or text instead of by id.
     */
    private fun views(root: View): List<View> =
            listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /**
     * Reduces the timeline to its statuses, so a test can compare ACTIVE and INACTIVE sequences
     * without the step texts.
     */
    private fun timeline(root: View) =
            (root.findViewById<RecyclerView>(R.id.recycler_view).adapter as AfterTimeLineAdapter).data.map { it.mStatus }

    @Test
    fun goodsOfTheDetailStartARefundWithPicturesAndAmount() {
        // Registered before any tap, so the picture upload returns this path, which later comes
        // back as pics in applyRefund.
        Shop.server.answer("/cyvoza/user/uploadFile", """{"success":true,"code":"200","msg":"","data":{"path":"http://dev.shop.example/upload/r1.jpg","pathList":[]}}""")
        val detail = openDetail()
        assertEquals("发起售后", (goodButton(detail, 0) as TextView).text.toString())
        tap(goodButton(detail, 0))
        val select = started<AfterSalesServiceSelectActivity>(detail)
        // Opening the select screen queries refundable goods by the tapped goods' orderDetailId,
        // 9021.
        assertEquals(mapOf("orderDetailId" to "9021"), Shop.server.received("/cyvoza/order/queryRefundOrder").single().form)
        val goods = select.findViewById<RecyclerView>(R.id.recycler_view)
        // two goods: the first one, picked in the detail, is shown and ticked
        assertEquals(1, goods.adapter!!.itemCount)
        assertTrue(row(goods, 0).findViewById<CheckBox>(R.id.check_box).isChecked)
        // The pay amount is quantity times 43. The preselected quantity is 2, giving 86, which
        // also matches "9021-2" in odids at submit.
        assertEquals("实付金额:86", row(goods, 0).text(R.id.tv_pay_money))

        tap(select.findViewById(R.id.rl_goods_and_price))
        val form = started<RefundApplicationActivity>(select)
        // Both the amount hint and the "最多" cap come from the selected pay amount, 86.
        assertEquals("¥86", form.findViewById<EditText>(R.id.edt_refund_money).hint.toString())
        assertEquals("(最多¥86)", form.window.decorView.text(R.id.tv_most_refund))

        tap(form.findViewById(R.id.ll_reason))
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // The reason picker is a dialog holding one NumberPicker. Value 2 selects "不想要", as the
        // next assertion confirms.
        views(picker).filterIsInstance<NumberPicker>().single().value = 2
        tap(views(picker).first { it is TextView && it.text.toString() == "确定" })
        assertEquals("不想要", form.window.decorView.text(R.id.tv_reason))

        tap(row(form.findViewById(R.id.rv_pic), 0))
        // Tapping the first picture cell starts a picker for a result. The test answers with a
        // temp file path under SELECTED_PHOTOS, which triggers the upload.
        val pick = shadowOf(form).nextStartedActivityForResult
        val photo = File.createTempFile("refund", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("SELECTED_PHOTOS", arrayListOf(photo.path)))
        // Settling lets the upload request finish before its count is checked.
        Shop.settle()
        assertEquals(1, Shop.server.received("/cyvoza/user/uploadFile").size)

        form.findViewById<EditText>(R.id.edt_refund_money).setText("40")
        tap(form.findViewById(R.id.tv_commit))
        // Entered through rl_goods_and_price, the form sends type 2. The amount goes as a decimal
        // ("40" becomes "40.0"), an empty remark goes as "", and odids joins orderDetailId and
        // quantity with a dash.
        assertEquals(mapOf("orderId" to "502", "type" to "2", "amount" to "40.0", "reason" to "不想要", "remark" to "",
                "pics" to "http://dev.shop.example/upload/r1.jpg", "odids" to "9021-2"),
                Shop.server.received("/cyvoza/refund/applyRefund").single().form)
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast())
        // On success the form toasts and finishes, having started the refund list used below.
        assertTrue(form.isFinishing)

        // the refund list it opens shows a refund's detail and takes its return shipping
        val refunds: AfterSalesServiceActivity = started(form)
        val list = refunds.findViewById<RecyclerView>(R.id.recycler_view)
        tap(row(list, 0).findViewById(R.id.tv_detail))
        // A refund's detail is started with its id in the REFUND_ID extra, 71 for the first row.
        assertEquals(71, shadowOf(refunds).nextStartedActivity.getIntExtra("REFUND_ID", 0))
        tap(row(list, 0).findViewById(R.id.tv_state_btn))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_code).setText("SF999")
        tap(dialog.findViewById(R.id.tv_ok))
        // The tracking number typed into the shipping dialog reaches modifyRefundStatus as
        // logisticsNumber.
        assertEquals("SF999", Shop.server.received("/cyvoza/refund/modifyRefundStatus").single().form["logisticsNumber"])
    }

    @Test
    fun refundFormAsksForAmountAndReasonAndQuantityStaysInBounds() {
        val detail = openDetail()
        tap(goodButton(detail, 0))
        val select = started<AfterSalesServiceSelectActivity>(detail)
        val goods = select.findViewById<RecyclerView>(R.id.recycler_view)
        // Quantity tops out at 2: add from the preselected 2 still shows 2.
        tap(row(goods, 0).findViewById(R.id.iv_add))
        assertEquals("2", row(goods, 0).text(R.id.tv_num))
        tap(row(goods, 0).findViewById(R.id.iv_minus))
        // Two minus taps from 2 stop at 1, and the pay amount follows to 43.
        tap(row(goods, 0).findViewById(R.id.iv_minus))
        assertEquals(listOf("1", "实付金额:43"), listOf(row(goods, 0).text(R.id.tv_num), row(goods, 0).text(R.id.tv_pay_money)))
        // rl_expand reveals the second goods as well, so the list grows to two rows.
        tap(select.findViewById(R.id.rl_expand))
        assertEquals(2, goods.adapter!!.itemCount)

        // Entered through rl_price, the form's hint is the pay amount of the ticked goods at
        // quantity 1, i.e. 43.
        tap(select.findViewById(R.id.rl_price))
        val form = started<RefundApplicationActivity>(select)
        assertEquals("¥43", form.findViewById<EditText>(R.id.edt_refund_money).hint.toString())
        tap(form.findViewById(R.id.tv_commit))
        // An empty amount is rejected before the reason is even checked.
        assertEquals("请输入退款金额", ShadowToast.getTextOfLatestToast())
        // a lone decimal point is no amount either
        form.findViewById<EditText>(R.id.edt_refund_money).setText(".")
        tap(form.findViewById(R.id.tv_commit))
        assertEquals("请输入退款金额", ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.edt_refund_money).setText("43")
        tap(form.findViewById(R.id.tv_commit))
        // Once the amount is valid, the missing reason is the next check to fail.
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast())
        // None of the rejected commits produced a request.
        assertTrue(Shop.server.received("/cyvoza/refund/applyRefund").isEmpty())
    }

    @Test
    fun refundListSendsReturnShippingAndCancels() {
        // The my page's refund entry opens the list as a fragment on main rather than as a
        // separate activity.
        tap(myPage().findViewById(R.id.ll_refund))
        val refunds = main.topFragment as AfterSalesServiceFragment
        val list = refunds.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // The first load asks for page 1 with 10 rows.
        assertEquals(mapOf("page" to "1", "rows" to "10"), Shop.server.received("/cyvoza/refund/queryRefundOrderList").single().form)
        assertEquals(listOf("售后单号:T202006010001", "物流信息填写"), listOf(row(list, 0).text(R.id.tv_order_num), row(list, 0).text(R.id.tv_state_btn)))

        tap(row(list, 0).findViewById(R.id.tv_state_btn))
        val dialog = ShadowDialog.getLatestDialog()
        // Confirming with an empty tracking number only toasts. The single status request checked
        // below shows nothing was sent for it.
        tap(dialog.findViewById(R.id.tv_ok))
        assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.et_code).setText("SF999")
        tap(dialog.findViewById(R.id.tv_ok))

        assertEquals("取消", row(list, 1).text(R.id.tv_state_btn))
        tap(row(list, 1).findViewById(R.id.tv_state_btn))
        // Row 0 (status 2 after the change) carries the courier's name and code with the tracking
        // number, while row 1's cancel sends status 4 alone.
        assertEquals(listOf(mapOf("orderRefundId" to "71", "status" to "2", "logisticsCompany" to "顺丰速运", "logisticsCode" to "SF", "logisticsNumber" to "SF999"),
                mapOf("orderRefundId" to "72", "status" to "4")),
                Shop.server.received("/cyvoza/refund/modifyRefundStatus").map { it.form })
        // each change reloads the list from its first page
        assertEquals(3, Shop.server.received("/cyvoza/refund/queryRefundOrderList").size)
    }

    @Test
    fun refundDetailTimelineFollowsTypeAndStatus() {
        tap(myPage().findViewById(R.id.ll_refund))
        val list = (main.topFragment as AfterSalesServiceFragment).view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // Reached from the fragment list, the refund detail also opens as a fragment on main.
        tap(row(list, 0).findViewById(R.id.tv_detail))
        val detail = (main.topFragment as AfterDetailsFragment).view!!

        // This path queries by orderRefundId 71, whereas the path from the order detail queries by
        // orderDetailId.
        assertEquals(mapOf("orderRefundId" to "71"), Shop.server.received("/cyvoza/refund/queryRefundAllType").single().form)
        assertEquals(listOf("平台已收货", "微信 ¥40.50;  余额:¥5.00", "退款原因：不想要"),
                listOf(detail.text(R.id.tv_state), detail.text(R.id.tv_refund_money), detail.text(R.id.tv_reason)))
        // a return (type 2) in status 2: applied, agreed, received; not yet refunded
        assertEquals(listOf(ACTIVE, ACTIVE, ACTIVE, INACTIVE), timeline(detail))
    }

    @Test
    fun goodsInAfterSalesOpenTheirRefundDetail() {
        // Overrides the default detail answer with type 1, status 3, amount 45.5 and an empty
        // list.
        Shop.server.answer("/cyvoza/refund/queryRefundAllType", """{"success":true,"code":"200","msg":"","data":{"type":1,"status":3,
            "statusText":"退款中","amount":45.5,"orderCode":"T3","originOrderCode":"D202005280001","list":[]}}""")
        val order = openDetail()
        // The second goods of order 502 is already in after-sales, so its button reads "售后中" and
        // opens the refund detail directly, skipping the select screen.
        assertEquals("售后中", (goodButton(order, 1) as TextView).text.toString())
        tap(goodButton(order, 1))
        val refund = started<AfterDetailsActivity>(order)

        // the detail hands over the goods' orderDetailId
        assertEquals(mapOf("orderDetailId" to "9022"), Shop.server.received("/cyvoza/refund/queryRefundAllType").single().form)
        // The state text and the amount come straight from the overridden answer, 45.5 shown as
        // "¥45.5".
        assertEquals(listOf("退款中", "¥45.5"), listOf(refund.window.decorView.text(R.id.tv_state), refund.window.decorView.text(R.id.tv_refund_money)))
        // a refund only (type 1) in status 3: applied, agreed; not yet refunded
        assertEquals(listOf(ACTIVE, ACTIVE, INACTIVE), timeline(refund.window.decorView))
    }
}
