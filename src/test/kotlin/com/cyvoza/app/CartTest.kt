/*
 * Exercises the cart tab of a logged-in user: how the cart answer is laid out, and what selection,
 * count, spec, edit and coupon taps send, plus the empty state. openCart is the entry for every
 * test and sets main. good reaches a goods row by its store's place in the outer list and its own
 * place in that store's container. form returns the fields of the only request sent to a path. A
 * test that needs a different answer calls Shop.server.answer before openCart, or before the tap
 * whose request should get it.
 */
package com.cyvoza.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.activity.PreviewOrderFragment
import com.cyvoza.app.ui.fragment.ShopCarFragment
import com.cyvoza.app.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** The cart tab of a logged-in user. */
class CartTest : AppTest() {

    private lateinit var main: MainActivity

    /** Opens the main screen of a logged-in user, taps the cart tab and returns the cart's view. */
    private fun openCart(): View {
        login()
        main = openMain()
        // Child 3 of the bottom bar is the cart tab.
        tap(main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(3))
        return main.mainFragment.childFragmentManager.fragments.first { it is ShopCarFragment }.view!!
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The row view of good [good] in store [store] of the cart list. */
    private fun View.good(store: Int, good: Int): View =
            findViewById<RecyclerView>(R.id.recyclerView).getChildAt(store)
                    .findViewById<LinearLayout>(R.id.ll_good_container).getChildAt(good)


    /**
     * single() fails the test when the path received no request or more than one.
     */
    private fun form(path: String) = Shop.server.received(path).single().form

    @Test
    fun cartShowsTheServersCartAndSettleOpensTheConfirmOrder() {
        val cart = openCart()
        // two stores and the invalid-goods footer
        assertEquals(3, cart.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals("澳洲奶粉 900g", cart.good(0, 0).text(R.id.tv_goods_name))
        assertEquals("3段", cart.good(0, 0).text(R.id.tv_spec_str))
        assertEquals("预计税:¥23.22", cart.good(0, 0).text(R.id.tv_tax))
        assertEquals("失效商品1件", cart.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(2).text(R.id.tv_store))
        // The totals come from the cart answer: 258 before tax, 10 off by activity and 23.22 tax.
        assertEquals("总计(不含税): ¥258", cart.text(R.id.tv_total))
        assertEquals("活动已减:¥10 商品税费:¥23.22", cart.text(R.id.tv_discount))
        assertEquals("再买¥41即可免运费", cart.text(R.id.tv_ad))
        // The recommendations below the cart content list two goods.
        assertEquals(2, cart.findViewById<LinearLayout>(R.id.ll_content_view)
                .findViewById<RecyclerView>(R.id.rv_product_list).adapter!!.itemCount)

        tap(cart.findViewById(R.id.tv_submit))
        assertEquals("11", form("/cyvoza/order/queryOrderLx")["sids"])
        assertTrue(main.topFragment is PreviewOrderFragment)
    }

    @Test
    fun aSelectionChangeSendsTheSelectionAfterTheToggleWithItsPrice() {
        val cart = openCart()
        // the gift can't be selected
        assertEquals(View.INVISIBLE, cart.good(1, 1).findViewById<View>(R.id.rl_selector).visibility)
        assertEquals("x1", cart.good(1, 1).text(R.id.tv_num))

        tap(cart.good(1, 0).findViewById(R.id.rl_selector))   // select 面霜
        tap(cart.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).findViewById(R.id.fl_selector))
        tap(cart.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById(R.id.fl_selector))
        tap(cart.findViewById(R.id.ll_select_all))
        // Each of the four taps sends one countDiscount, with the selection as it stands after
        // that toggle and its total price as a decimal string.
        assertEquals(listOf("11,12" to "317.0", "11,12,13" to "317.0", "" to "0.0", "11,12,13" to "317.0"),
                Shop.server.received("/cyvoza/shopCar/countDiscount").map { it.form["sids"] to it.form["totalPrice"] })
        // each answer reloads the cart from the server
        assertEquals(5, Shop.server.received("/cyvoza/shopCar/queryShopCar").size)
    }

    @Test
    fun plusAndMinusSendTheNewCountButNotBelowOneAndTheSpecOpensItsChoice() {
        val cart = openCart()
        // Every change reloads the cart, and the reloaded line still has a count of 2, so plus
        // sends 3 and the later minus sends 1. Minus on a count of 1 sends nothing, which is why
        // only two requests are listed.
        tap(cart.good(0, 0).findViewById(R.id.iv_add))
        tap(cart.good(1, 0).findViewById(R.id.iv_minus))   // 面霜 has 1
        tap(cart.good(0, 0).findViewById(R.id.iv_minus))
        val sent = Shop.server.received("/cyvoza/shopCar/addShopCar").map { it.form }
        assertEquals(listOf("3", "1"), sent.map { it["quantity"] })
        assertEquals(listOf("11", "11"), sent.map { it["shopcarId"] })
        assertEquals("5011", sent[0]["commodityDetailId"])

        // the spec opens the good's spec choice with the line's count; the choice changes that line
        tap(cart.good(0, 0).findViewById(R.id.ll_spec))
        // The spec tap first fetches the goods' specs by its commodity id before the dialog shows.
        assertEquals("501", form("/cyvoza/commodity/queryByCommodityId")["commodityId"])
        val spec = ShadowDialog.getLatestDialog()
        assertTrue(spec.isShowing)
        // The dialog starts at the line's count of 2.
        assertEquals("2", spec.findViewById<TextView>(R.id.tv_num).text.toString())
        tap(spec.findViewById(R.id.tv_type_confirm))
        val changed = Shop.server.received("/cyvoza/shopCar/addShopCar").last().form
        // Confirming sends the chosen detail id with the same count and line id, which changes
        // that line's spec.
        assertEquals(listOf("1011", "2", "11"), listOf(changed["commodityDetailId"], changed["quantity"], changed["shopcarId"]))
    }

    @Test
    fun editModeDeletesTheSelectedGoodsAndCollectsOne() {
        val cart = openCart()
        // The toolbar's right text toggles edit mode; in edit mode the bottom sum is hidden and
        // the edit bar shown.
        tap(cart.findViewById(R.id.my_tool_bar_right_text))
        assertEquals("完成", cart.text(R.id.my_tool_bar_right_text))
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.rl_edit).visibility)
        assertEquals(View.GONE, cart.findViewById<View>(R.id.ll_sum).visibility)

        tap(cart.findViewById(R.id.tv_delete))
        Shop.server.answer("/cyvoza/shopCar/updateDesc", """{"success":true,"code":"200","msg":"已移入收藏"}""")
        tap(cart.good(1, 0).findViewById(R.id.tv_collect))
        assertEquals(listOf("11" to "false", "12" to "true"),
                Shop.server.received("/cyvoza/shopCar/updateDesc").map { it.form["ids"] to it.form["isCollect"] })
        assertEquals("已移入收藏", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun couponsOfTheCartCanBeClaimed() {
        val cart = openCart()
        val store = cart.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
        // The first store has coupons, so its coupon entry is visible.
        assertEquals(View.VISIBLE, store.findViewById<View>(R.id.tv_coupon).visibility)

        tap(store.findViewById(R.id.tv_coupon))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("可领取优惠券", dialog.findViewById<TextView>(R.id.tv_disable).text.toString())
        assertEquals("已领取优惠券", dialog.findViewById<TextView>(R.id.tv_enable).text.toString())
        // The first row of the claimable list: its button claims the coupon, while rows of the
        // claimed list offer use instead.
        val claim = dialog.findViewById<LinearLayout>(R.id.ll_coupon_disable).getChildAt(0)
        assertEquals("满199元可用", claim.text(R.id.tv_full))
        assertEquals("立即领取", claim.text(R.id.tv_use))
        assertEquals("立即使用", dialog.findViewById<LinearLayout>(R.id.ll_coupon_enable).getChildAt(0).text(R.id.tv_use))

        Shop.server.answer("/cyvoza/user/queryPlantFormDetails", """{"success":true,"code":"200","msg":"领取成功"}""")
        tap(claim.findViewById(R.id.tv_use))
        // Claiming sends the coupon's id, and the toast shows the msg of the answer set just
        // above.
        assertEquals("71", form("/cyvoza/user/queryPlantFormDetails")["couponId"])
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEmptyCartShowsTheEmptyViewWithRecommendations() {
        // An empty list in the cart answer, set before the cart opens.
        Shop.server.answer("/cyvoza/shopCar/queryShopCar",
                """{"success":true,"code":"200","msg":"","data":{"totalPrice":0,"totalDutyFee":0,"subtractAmount":"0","list":[]}}""")
        val cart = openCart()
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.nsv_empty).visibility)
        assertEquals(View.GONE, cart.findViewById<View>(R.id.ll_content_view).visibility)
        assertEquals(2, cart.findViewById<View>(R.id.nsv_empty)
                .findViewById<RecyclerView>(R.id.rv_product_list).adapter!!.itemCount)
        // nothing selected: the totals are hidden, and no coupons are asked for
        assertEquals(View.INVISIBLE, cart.findViewById<View>(R.id.tv_total).visibility)
        // The submit button shows the selected count in parentheses.
        assertEquals("结算(0)", cart.text(R.id.tv_submit))
        tap(cart.findViewById(R.id.tv_submit))
        // With nothing selected, settle sends no preview request, and the empty cart never asks
        // for coupons.
        assertTrue(Shop.server.received("/cyvoza/order/queryOrderLx").isEmpty())
        assertTrue(Shop.server.received("/cyvoza/commodity/couponPage").isEmpty())

        // a recommended goods opens its detail
        tap(cart.findViewById<View>(R.id.nsv_empty).findViewById<RecyclerView>(R.id.rv_product_list)
                .findViewHolderForAdapterPosition(0)!!.itemView)
        // The detail request carries the tapped recommendation's commodity id.
        assertEquals("601", form("/cyvoza/commodity/queryCommodityDetail")["commodityId"])
    }

    @Test
    fun aLineWhoseSpecIsInTheSecondRowOpensTheChoiceAtTheFirstValue() {
        // the buyer taps the spec of a line whose value (3段) is in the goods' second property row
        Shop.server.answer("/cyvoza/commodity/queryByCommodityId", java.io.File("stubs/shopserver/data/cyvoza/commodity/queryByCommodityId.json")
                .readText().replace("\"commodityDetailId\":1013}]}", """"commodityDetailId":1013}]},{"propertyId":2,"propertyName":"段数",
                    "propertyValueList":[{"propertyValueId":21,"propertyValue":"3段","valueName":"3段","commodityDetailId":1021}]}"""))
        val cart = openCart()
        tap(cart.good(0, 0).findViewById(R.id.ll_spec))
        val spec = ShadowDialog.getLatestDialog()
        assertTrue(spec.isShowing)
        // The dialog preselects the first value of the first row, and shows it with a trailing
        // space.
        assertEquals("已选：白色 ", spec.findViewById<TextView>(R.id.tv_selected).text.toString())
    }
}
