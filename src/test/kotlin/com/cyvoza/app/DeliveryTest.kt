/*
 * Checks the delivery tracking screen reached from the second row of the awaiting-receipt orders.
 * It covers the order id sent, the company and number lines, the goods and timeline rows, and
 * copying the number. A parcel without steps swaps the delivery block for the empty hint.
 */
package com.cyvoza.app

import android.content.ClipboardManager
import android.content.Context
import android.widget.LinearLayout
import com.cyvoza.app.ui.activity.DeliveryDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Delivery tracking, from an order's "查看物流". */
class DeliveryTest : OrderScreens() {

    /**
     * The white button of row 1 opens tracking, and started(main) gives the activity that tap
     * launched.
     */
    private fun openTracking(): DeliveryDetailActivity {
        val page = shownPage(openOrders(R.id.ll_wait_receive))
        tap(row(page, 1).findViewById(R.id.tv_white_btn))
        return started(main)
    }

    @Test
    fun logisticsButtonShowsTheParcelsTrack() {
        val tracking = openTracking()
        val screen = tracking.window.decorView

        // The detail is fetched once, with orderId 502 for that row.
        assertEquals(mapOf("orderId" to "502"), Shop.server.received("/cyvoza/order/queryOrderNewByIdHtml").single().form)
        assertEquals(listOf("物流公司:顺丰速运", "物流单号:SF1234567890"), listOf(screen.text(R.id.tv_company), screen.text(R.id.tv_code)))
        assertEquals("有机燕麦片", screen.findViewById<LinearLayout>(R.id.ll_good_container).getChildAt(0).text(R.id.tv_name))
        val steps = screen.findViewById<LinearLayout>(R.id.ll_timeline)
        // Reads each timeline child's message in child order.
        assertEquals(listOf("【深圳市】快件已到达南山营业点", "【广州市】快件已发出"), (0 until steps.childCount).map { steps.getChildAt(it).text(R.id.tv_message) })
        assertTrue(screen.shown(R.id.ll_delivery) && !screen.shown(R.id.ll_empty))

        tap(tracking.findViewById(R.id.tv_copy))
        val clipboard = tracking.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy puts only the tracking number on the clipboard and confirms it with a toast.
        assertEquals("SF1234567890", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun parcelWithoutStepsShowsTheEmptyHint() {
        Shop.server.answer("/cyvoza/order/queryOrderNewByIdHtml", """{"success":true,"code":"200","msg":"","data":{
            "logisticsCompany":"中通快递","logisticsNumber":"ZT1","orderDetailList":[],"logisticsDetailList":[]}}""")
        val screen = openTracking().window.decorView

        assertEquals("物流公司:中通快递", screen.text(R.id.tv_company))
        // With an empty logisticsDetailList the company is still shown, but ll_empty takes the
        // place of ll_delivery.
        assertTrue(screen.shown(R.id.ll_empty))
        assertFalse(screen.shown(R.id.ll_delivery))
    }
}
