/*
 * Tests the confirm-order page that the cart's settle button opens: what the preview shows, how
 * coupon, points, balance, address and identity choices change the total, which checks stop the
 * submit, and the createOrder form sent. openConfirmOrder sets main and returns the
 * PreviewOrderFragment's view. row lays out the preview list and returns the item at a position,
 * named by the position constants. Some tests first replace the stored queryOrderLx or createOrder
 * answer with an edited copy, and that must happen before openConfirmOrder.
 */
package com.cyvoza.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.ui.activity.AddressManageFragment
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.activity.PayResultFragment
import com.cyvoza.app.ui.activity.PreviewOrderFragment
import com.cyvoza.app.ui.activity.RealInfoFragment
import com.cyvoza.app.ui.fragment.ShopCarFragment
import com.cyvoza.app.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** The confirm-order page the cart's settle button opens. */
class ConfirmOrderTest : AppTest() {

    private lateinit var main: MainActivity

    /** Logged in, cart tab, settle: the confirm-order page with the server's preview. */
    private fun openConfirmOrder(): View {
        login()
        main = openMain()
        tap(main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(3))
        // Settle with the cart's default selection opens the page; the cast fails the test if
        // another fragment is on top.
        tap(main.mainFragment.childFragmentManager.fragments.first { it is ShopCarFragment }.view!!.findViewById(R.id.tv_submit))
        return (main.topFragment as PreviewOrderFragment).view!!
    }

    /** The item view at [position], the list laid out around it. */
    private fun RecyclerView.item(position: Int): View {
        // A RecyclerView binds only items in view, so it scrolls to the position and measures and
        // lays out at 1080 by 1920 before asking for the holder. The !! fails the test if the item
        // is still unbound.
        scrollToPosition(position)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The row of the preview list at [position]: address, ID, goods, discounts, amounts, protocol. */
    private fun View.row(position: Int) = findViewById<RecyclerView>(R.id.rv_preview_detail).item(position)

    private fun form(path: String) = Shop.server.received(path).single().form

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()


    /**
     * Adapter positions in the preview list; position 2 holds the goods and is not read here.
     */
    private val ADDRESS = 0
    private val ID = 1
    private val DISCOUNT = 3
    private val AMOUNT = 4
    private val PROTOCOL = 5

    @Test
    fun confirmOrderShowsThePreviewAndCreatesTheOrderWithWhatWasChosen() {
        val page = openConfirmOrder()
        assertEquals("张三", page.row(ADDRESS).text(R.id.tv_receiver))
        assertEquals("浙江省    杭州市    西湖区    文三路1号", page.row(ADDRESS).text(R.id.tv_address))
        assertEquals("张三", page.row(ID).text(R.id.tv_id_name))
        assertEquals("    收货人信息(不含身份证照片)", page.row(ID).text(R.id.tv_id_tip))
        // the biggest usable coupon is chosen
        assertEquals("满199减20", page.row(DISCOUNT).text(R.id.tv_coupon))
        val amount = page.row(AMOUNT)
        assertEquals("¥258", amount.text(R.id.tv_good_price))
        assertEquals("-¥20", amount.text(R.id.tv_coupon_price))
        assertEquals("-¥5", amount.text(R.id.tv_code_discount))
        assertEquals("¥10", amount.text(R.id.tv_freight))
        assertEquals("-¥20", amount.text(R.id.tv_balance_money))
        // 258 - 10 + 23.22 tax + 10 freight - 20 coupon - 5 points - 20 balance
        assertEquals("待付款:¥236.22", page.text(R.id.tv_total))

        tap(page.findViewById(R.id.tv_submit))
        val sent = form("/cyvoza/order/createOrder")
        // Values are sent as strings. Balance 20.0 and points on (isDeduct true) are what the page
        // chose with no user action, and idName comes from the identity row.
        assertEquals(mapOf("balancePrice" to "20.0", "previewId" to "pv-1001", "userCouponId" to "81", "isDeduct" to "true",
                "realName" to "张三", "phone" to "13800000000", "province" to "浙江省", "city" to "杭州市", "district" to "西湖区",
                "deliveryAddress" to "文三路1号", "idCard" to "330100199001011234", "source" to "1", "message" to "",
                "idName" to "张三"), sent)
        // the created order waits for its payment, for the 900 s the server gives
        val pay = ShadowDialog.getLatestDialog()
        assertEquals("¥236.22", pay.findViewById<TextView>(R.id.tv_price).text.toString())
        assertTrue(pay.findViewById<TextView>(R.id.tv_timetip).text.startsWith("请在14分"))
        // The countdown starts below 15 minutes of the 900 s; after 900 000 ms pass on the clock,
        // the tip reads as timed out.
        Shop.pass(900_000)
        assertEquals("支付已超时 金额", pay.findViewById<TextView>(R.id.tv_timetip).text.toString())
    }

    @Test
    fun theChosenCouponPointsAndBalanceMakeTheTotalAndTheOrderSent() {
        val page = openConfirmOrder()
        // The coupon row opens a dialog whose tabs switch the one list between unusable and usable
        // coupons.
        tap(page.row(DISCOUNT).findViewById(R.id.rl_coupon))
        val dialog = ShadowDialog.getLatestDialog()
        val coupons = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        tap(dialog.findViewById(R.id.rl_disable))
        tap(coupons.item(0))   // a coupon that can't be used is not taken
        assertEquals("待付款:¥236.22", page.text(R.id.tv_total))
        tap(dialog.findViewById(R.id.rl_enable))
        tap(coupons.item(1))   // 满100减10 in place of 满199减20
        assertEquals("满100减10", page.row(DISCOUNT).text(R.id.tv_coupon))
        // Swapping the 20 coupon for the 10 one: 236.22 + 20 − 10 = 246.22.
        assertEquals("待付款:¥246.22", page.text(R.id.tv_total))
        tap(coupons.item(1))   // and then none
        // Tapping the chosen coupon again clears it, adding its 10 back: 256.22.
        assertEquals("待付款:¥256.22", page.text(R.id.tv_total))
        tap(page.row(DISCOUNT).findViewById(R.id.iv_integral))
        // Turning points off adds the 5 back: 261.22.
        assertEquals("待付款:¥261.22", page.text(R.id.tv_total))
        // the balance pays at most 10% of what is left
        assertEquals("余额支付 ¥20.0", page.row(DISCOUNT).text(R.id.tv_balance))
        tap(page.row(DISCOUNT).findViewById(R.id.iv_balance))
        // Turning the balance off adds its 20 back: 281.22.
        assertEquals("待付款:¥281.22", page.text(R.id.tv_total))

        tap(page.findViewById(R.id.tv_submit))
        val sent = form("/cyvoza/order/createOrder")
        // With no coupon the key is left out rather than sent empty; the switched-off points and
        // balance go as false and 0.0.
        assertFalse(sent.containsKey("userCouponId"))
        assertEquals("false", sent["isDeduct"])
        assertEquals("0.0", sent["balancePrice"])
    }

    @Test
    fun anotherAddressBringsTheFreightOfItsProvince() {
        val page = openConfirmOrder()
        // Tapping the address row opens the address list; picking the second address returns to
        // this page.
        tap(page.row(ADDRESS))
        val addresses = (main.topFragment as AddressManageFragment).view!!
        tap(addresses.findViewById<RecyclerView>(R.id.rc_address_list).item(1))
        assertTrue(main.topFragment is PreviewOrderFragment)
        // The new province's freight is asked for the same preview id. 15 replaces 10, so the
        // total goes to 236.22 + 5 = 241.22.
        assertEquals(mapOf("previewId" to "pv-1001", "province" to "上海市"), form("/cyvoza/commodity/findProvinceFreight"))
        assertEquals("王芳", page.row(ADDRESS).text(R.id.tv_receiver))
        assertEquals("¥15", page.row(AMOUNT).text(R.id.tv_freight))
        assertEquals("待付款:¥241.22", page.text(R.id.tv_total))

        tap(page.findViewById(R.id.tv_submit))
        val sent = form("/cyvoza/order/createOrder")
        assertEquals(listOf("王芳", "上海市", "漕溪北路18号3楼"), listOf(sent["realName"], sent["province"], sent["deliveryAddress"]))
    }

    @Test
    fun anOrderNeedsAnIdentityAndTheAcceptedProtocol() {
        // Removes the userIdentity key, its flat object and the comma after it from the stored
        // preview answer, so the order opens with no identity.
        Shop.server.answer("/cyvoza/order/queryOrderLx", java.io.File("stubs/shopserver/data/cyvoza/order/queryOrderLx.json")
                .readText().replace(Regex("\"userIdentity\":\\{[^}]*\\},"), ""))
        val page = openConfirmOrder()
        assertEquals("填写实名认证信息", page.row(ID).text(R.id.tv_id_name))
        tap(page.findViewById(R.id.tv_submit))
        // Without an identity, submit stops with this toast.
        assertEquals("请填写实名认证信息", ShadowToast.getTextOfLatestToast())

        // Picking the second identity in the list fills the row with it.
        tap(page.row(ID).findViewById(R.id.rl_identity))
        val identities = (main.topFragment as RealInfoFragment).view!!
        tap(identities.findViewById<RecyclerView>(R.id.rc_realinfo_list).item(1))
        assertEquals("王芳", page.row(ID).text(R.id.tv_id_name))
        // The protocol starts accepted: the first tap unaccepts it, so submit shows the protocol
        // toast and sends nothing, and the second tap accepts it again.
        tap(page.row(PROTOCOL).findViewById(R.id.iv_protocol))
        tap(page.findViewById(R.id.tv_submit))
        assertEquals("同意并接受《代言甄选用户服务协议》", ShadowToast.getTextOfLatestToast())
        assertTrue(Shop.server.received("/cyvoza/order/createOrder").isEmpty())

        tap(page.row(PROTOCOL).findViewById(R.id.iv_protocol))
        tap(page.findViewById(R.id.tv_submit))
        val sent = form("/cyvoza/order/createOrder")
        assertEquals(listOf("王芳", "310104198802023456"), listOf(sent["idName"], sent["idCard"]))
    }

    @Test
    fun withoutADeliveryAddressTheOrderNeedsTheRealNameAndTheArea() {
        // Flips isfl, isRealName and isArea to true in the stored preview answer, so row 0 becomes
        // an input with a name field and an area picker.
        Shop.server.answer("/cyvoza/order/queryOrderLx", java.io.File("stubs/shopserver/data/cyvoza/order/queryOrderLx.json")
                .readText().replace("\"isfl\":false,\"isRealName\":false,\"isArea\":false", "\"isfl\":true,\"isRealName\":true,\"isArea\":true"))
        val page = openConfirmOrder()
        val input = page.row(0)
        // The name is checked before the area: each failing submit shows its own toast.
        tap(page.findViewById(R.id.tv_submit))
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast())
        input.findViewById<EditText>(R.id.et_name).setText("李四")
        tap(page.findViewById(R.id.tv_submit))
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast())

        // the area picker offers the server's areas; its first ones are taken
        tap(input.findViewById(R.id.rl_region))
        // The picker's confirm button is found by its text among the dialog's touchable views.
        tap(ShadowDialog.getLatestDialog().window!!.decorView.touchables.first { (it as? TextView)?.text == "确定" })
        // The picked parts are joined with two spaces.
        assertEquals("广东省  广州市  荔湾区", input.text(R.id.tv_region))
        tap(page.findViewById(R.id.tv_submit))
        val sent = form("/cyvoza/order/createOrder")
        assertEquals(listOf("李四", "广东省", "广州市", "荔湾区"), listOf(sent["realName"], sent["province"], sent["city"], sent["district"]))
    }

    @Test
    fun anOrderWithNothingLeftToPayOpensThePayResultPage() {
        // the buyer submits an order the server prices at 0
        Shop.server.answer("/cyvoza/order/createOrder", java.io.File("stubs/shopserver/data/cyvoza/order/createOrder.json")
                .readText().replace("\"payPrice\":236.22", "\"payPrice\":0.0"))
        val page = openConfirmOrder()
        tap(page.findViewById(R.id.tv_submit))
        assertEquals(1, Shop.server.received("/cyvoza/order/createOrder").size)
        assertTrue(main.topFragment is PayResultFragment)
    }

    @Test
    fun aPreviewWithAnEmptyAddressAsksForOneBeforeTheOrder() {
        // the buyer without a saved address submits the confirm page as it opens
        Shop.server.answer("/cyvoza/order/queryOrderLx", java.io.File("stubs/shopserver/data/cyvoza/order/queryOrderLx.json")
                .readText().replace(Regex("\"userAddress\":\\{[^}]*\\}"), "\"userAddress\":{}"))
        val page = openConfirmOrder()
        tap(page.findViewById(R.id.tv_submit))
        assertEquals("请选择收货人地址", ShadowToast.getTextOfLatestToast())
        assertTrue(Shop.server.received("/cyvoza/order/createOrder").isEmpty())
    }
}
