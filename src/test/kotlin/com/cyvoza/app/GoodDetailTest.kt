/*
 * Drives the goods detail screens in Robolectric against a stub server (Shop.server), whose
 * answers the tests set and whose received forms they read back by path. Each test logs in, opens
 * the main activity and reaches a detail screen, mostly through openDetail on the pre-sale tab. It
 * then taps the screen and its dialogs and checks texts, toasts and posted forms. answerDetail
 * must run before the detail opens, since the screen requests its data on opening. The tall-screen
 * qualifier keeps distant RecyclerView rows laid out, because findViewHolderForAdapterPosition
 * returns null for rows that are not laid out.
 */
package com.cyvoza.app

import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.ui.activity.GoodDetailActivity
import com.cyvoza.app.ui.activity.GoodListActivity
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.activity.PreviewOrderFragment
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.ui.fragment.MainFragment
import com.cyvoza.app.ui.fragment.PreSellFragment
import com.cyvoza.app.utils.Utils
import com.zhy.view.flowlayout.TagFlowLayout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** Goods detail, spec choice, collect, arrival notice, coupons, group buying, cart, buy now. */
@Config(qualifiers = "h3000dp")
class GoodDetailTest : AppTest() {

    /**
     * Path of the detail request, and also the stub data file's name in answerDetail once ".json"
     * is appended.
     */
    private val detailPath = "/cyvoza/commodity/queryCommodityDetail"


    /**
     * Finds the included layout [layout] first, so a child id that appears in several included
     * rows resolves to the one in that row rather than the first match in the whole view.
     */
    private fun View.text(layout: Int, id: Int) = findViewById<View>(layout).text(id)

    /**
     * Returns the text as a String because the view's CharSequence need not equal a String literal
     * in assertEquals.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The same lookup for dialogs, which are not Views.
     */
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps the tag of the spec dialog's first row at [position]. */
    private fun Dialog.chooseSpec(position: Int) {
        // Indexes the flow layout's tag views. In this data, index 0 is the white spec (id 1011)
        // and index 2 is the pink spec with no stock, as the tests below show.
        tap(findViewById<TagFlowLayout>(R.id.flow_spec).getChildAt(position))
    }

    @Test
    fun detailFromThePreSaleTabAddsTheChosenSpecAndCountToTheCart() {
        login()
        val detail = openDetail(openMain())
        val view = detail.view!!
        // single() also checks that opening made exactly one detail request.
        assertEquals("101", Shop.server.received(detailPath).single().form["commodityId"])
        assertEquals("不锈钢保温杯 500ml", view.text(R.id.title_layout, R.id.tv_name))
        assertEquals("79.00", view.text(R.id.normal_price_layout, R.id.tv_price))
        assertEquals("商品评价（12）", view.text(R.id.comment_layout, R.id.tv_comment_count))

        // rl_add_car opens the spec dialog. Choosing spec 0 (white, 1011) and tapping add once
        // takes the count from 1 to 2, which addShopCar must carry.
        tap(view.findViewById<View>(R.id.rl_add_car))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.chooseSpec(0)
        tap(dialog.findViewById<View>(R.id.iv_add))
        assertEquals("2", dialog.text(R.id.tv_num))
        tap(dialog.findViewById<View>(R.id.tv_type_confirm))

        val sent = Shop.server.received("/cyvoza/shopCar/addShopCar").single().form
        assertEquals("1011", sent["commodityDetailId"])
        assertEquals("2", sent["quantity"])
        // A successful add closes the dialog.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun eachSpecShowsItsOwnPriceAndStockAndTheCountKeepsToTheLimit() {
        login()
        val detail = openDetail(openMain())
        tap(detail.view!!.findViewById<View>(R.id.rl_add_car))
        val dialog = ShadowDialog.getLatestDialog()
        // the cheapest spec comes chosen, with the goods' price
        assertEquals("已选：黑色 ", dialog.text(R.id.tv_selected))
        // The preselected state shows the goods' price without decimals, while a tapped spec shows
        // its own price with two decimals.
        assertEquals("¥79", dialog.text(R.id.tv_price))
        assertEquals("库存：3", dialog.text(R.id.tv_inventory))
        assertEquals("每人限购2件", dialog.text(R.id.tv_limit))

        // A tag tap replaces the selection and refreshes the label, price and stock together.
        dialog.chooseSpec(0)
        assertEquals(listOf("已选：白色 ", "¥89.00", "库存：5"),
                listOf(dialog.text(R.id.tv_selected), dialog.text(R.id.tv_price), dialog.text(R.id.tv_inventory)))
        dialog.chooseSpec(2)
        assertEquals(listOf("已选：粉色 ", "¥99.00", "库存：0"),
                listOf(dialog.text(R.id.tv_selected), dialog.text(R.id.tv_price), dialog.text(R.id.tv_inventory)))

        // the count stays between 1 and the limit of 2
        val add = dialog.findViewById<View>(R.id.iv_add)
        val minus = dialog.findViewById<View>(R.id.iv_minus)
        // Trace: at count 1, minus is disabled. Add gives 2, which reaches the limit and disables
        // add. A further tap keeps 2 and toasts the per-person cap. Two minus taps go 2 → 1 → 1,
        // and minus is disabled again.
        assertFalse(minus.isEnabled)
        tap(add)
        assertFalse(add.isEnabled)
        tap(add)
        assertEquals("2", dialog.text(R.id.tv_num))
        assertEquals("每人最多只能购买2件", ShadowToast.getTextOfLatestToast())
        tap(minus)
        tap(minus)
        assertEquals("1", dialog.text(R.id.tv_num))
        assertFalse(minus.isEnabled)

        // a spec out of stock is not added
        tap(dialog.findViewById<View>(R.id.tv_type_confirm))
        // Pink, with stock 0, is still selected, so confirm only toasts. The dialog stays open and
        // addShopCar is never posted.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertTrue(Shop.server.received("/cyvoza/shopCar/addShopCar").isEmpty())
    }

    @Test
    fun buyNowSendsTheChosenSpecAndOpensTheConfirmOrderScreen() {
        login()
        val main = openMain()
        val detail = openDetail(main)
        // Confirming without a tag tap buys the preselected cheapest spec, 1012, not spec 0's
        // 1011.
        tap(detail.view!!.findViewById<View>(R.id.rl_buy))
        tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_type_confirm))

        val sent = Shop.server.received("/cyvoza/commodity/findCommodityById").single().form
        // Quantity 1 is the dialog's starting count. With no group or pre-sale, groupBuyingId,
        // groupListId and bookingActivityId are sent as 0.
        assertEquals(listOf("1012", "1", "0", "0", "0", "31"), listOf(sent["commodityDetailId"], sent["quantity"],
                sent["groupBuyingId"], sent["groupListId"], sent["bookingActivityId"], sent["addressId"]))
        // The order preview is a fragment pushed on the main activity, not a new activity.
        assertTrue(main.topFragment is PreviewOrderFragment)
    }

    @Test
    fun collectClaimACouponAndOpenASimilarGoods() {
        login()
        // Registered before opening, because the coupon claim later posts to this path and its
        // toast shows this answer's msg.
        Shop.server.answer("/cyvoza/user/queryPlantFormDetails", """{"success":true,"code":"200","msg":"领取成功"}""")
        val main = openMain()
        val view = openDetail(main).view!!

        // The first tap saves the collection and the second removes it. Both post the same
        // commodityId to the one save-or-delete path.
        tap(view.findViewById<View>(R.id.ll_collection))
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast())
        tap(view.findViewById<View>(R.id.ll_collection))
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("101", "101"), Shop.server.received("/cyvoza/collection/saveORdeleteCollection").map { it.form["commodityId"] })

        // the coupon row names the coupons that may be claimed; its dialog claims one
        assertEquals("101", Shop.server.received("/cyvoza/commodity/couponPage").single().form["commodityId"])
        assertEquals("奶粉专享券  ", view.text(R.id.coupon_layout, R.id.tv_coupon))
        tap(view.findViewById<View>(R.id.coupon_layout).findViewById<View>(R.id.rl_coupon))
        val coupons = ShadowDialog.getLatestDialog()
        // The first coupon row's use button posts that coupon's id, 71.
        tap(coupons.findViewById<ViewGroup>(R.id.ll_coupon_disable).getChildAt(0).findViewById<View>(R.id.tv_use))
        assertEquals("71", Shop.server.received("/cyvoza/user/queryPlantFormDetails").single().form["couponId"])
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())
        // Dismissed so the coupon dialog is gone before the similar-goods tap.
        coupons.dismiss()

        val similar = view.findViewById<View>(R.id.similar_layout).findViewById<RecyclerView>(R.id.rv_similar)
        tap(similar.findViewHolderForAdapterPosition(0)!!.itemView)
        assertTrue(main.topFragment is GoodDetailFragment)
        // The similar item pushes a new detail for 102. last() is used because the detail path now
        // holds two requests, first 101's and then 102's.
        assertEquals("102", Shop.server.received(detailPath).last().form["commodityId"])
    }

    @Test
    fun soldOutGoodsOffersAnArrivalNotice() {
        login()
        answerDetail { put("inventory", "0") }
        Shop.server.answer("/cyvoza/sysMessage/queryById", """{"success":true,"code":"200","msg":"到货后将通知您"}""")
        val view = openDetail(openMain()).view!!

        // Inventory "0" hides the buy and cart buttons and turns the bottom bar into an
        // arrival-notice button.
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_button).visibility)
        assertEquals("到货通知", view.findViewById<TextView>(R.id.tv_soldout).text.toString())
        tap(view.findViewById<View>(R.id.rl_soldout_bottom))
        assertEquals("101", Shop.server.received("/cyvoza/sysMessage/queryById").single().form["commodityId"])
        assertEquals("到货后将通知您", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun joiningAnOpenGroupBuysAtTheGroupWithItsIds() {
        login()
        answerDetail {
            // The group window is set relative to the stub's serverTime so that it is open: it
            // starts 1 s earlier and ends 86,400,000 ms (a day) later.
            val now = getLong("serverTime")
            put("propertyName", "")
            put("isGroupCommodity", true).put("isGrouping", true).put("groupPrice", "69.00").put("groupBuyingId", 41)
            put("groupStartTime", now - 1000).put("groupEndTime", now + 86_400_000).put("rules", "两人成团")
            // One open group, id 301, short one member, ending 3,600,000 ms (an hour) after
            // serverTime.
            put("groupBuyingList", JSONArray().put(JSONObject().put("id", 301).put("nickName", "小王").put("shortName", "王")
                    .put("lackNumber", 1).put("endTime", now + 3_600_000)))
        }
        val main = openMain()
        val view = openDetail(main).view!!
        // An open group turns the buy button into a start-a-group button at the group price.
        assertEquals(listOf("¥69.00", "发起拼单"), listOf(view.findViewById<TextView>(R.id.tv_buy_line1).text.toString(),
                view.findViewById<TextView>(R.id.tv_buy_line2).text.toString()))

        // the open groups count down by the second from the server's time
        val groups = view.findViewById<View>(R.id.group_list_layout).findViewById<RecyclerView>(R.id.rv_group)
        val timeDown = { groups.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_time_down).text.toString() }
        // The group ends an hour after serverTime, so the first reading is one second under the
        // hour. After Shop.pass(1000) advances one second, the reading drops by one more second.
        assertEquals("仅剩0:00:59:59结束", timeDown())
        Shop.pass(1000)
        assertEquals("仅剩0:00:59:58结束", timeDown())
        val row = groups.findViewHolderForAdapterPosition(0)!!.itemView
        tap(row.findViewById<View>(R.id.tv_join_group))
        // Joining first posts both group ids, then shows an info dialog with the one spot left.
        val join = Shop.server.received("/cyvoza/order/ptOrderDetailListRich").single().form
        assertEquals(listOf("41", "301"), listOf(join["groupBuyingId"], join["groupListId"]))

        val info = ShadowDialog.getLatestDialog()
        assertEquals("参与小王的拼团，还剩1个名额", info.text(R.id.tv_group_tips))
        tap(info.findViewById<View>(R.id.tv_join_group))
        val buy = Shop.server.received("/cyvoza/commodity/findCommodityById").single().form
        // The dialog's join buys the default spec 1012 at count 1, carrying both group ids in
        // place of a plain purchase's zeros.
        assertEquals(listOf("1012", "1", "41", "301"), listOf(buy["commodityDetailId"], buy["quantity"], buy["groupBuyingId"], buy["groupListId"]))
        assertTrue(main.topFragment is PreviewOrderFragment)
    }

    @Test
    fun aPreSaleGoodsInItsPayingPhaseIsBoughtByDepositInItsActivity() {
        login()
        answerDetail {
            val now = getLong("serverTime")
            put("isPreSale", true).put("preSale", JSONObject().put("bookingActivityId", 21).put("status", 2)
                    .put("startTime", now - 1000).put("endTime", now + 86_400_000).put("serverTime", now)
                    .put("handsel", "50.00").put("handselDeductPrice", "80.00").put("tailPrice", "319.00")
                    .put("tailPayTime", "03月20日").put("endPayTimeStr", "03月19日结束").put("deliveryTime", "03月25日").put("reservedNum", 12))
        }
        Shop.server.answer("/cyvoza/sysDict/queryContentByCode", """{"success":true,"code":"200","msg":"","data":{"content":"定金恕不退还"}}""")
        val main = openMain()
        val view = openDetail(main).view!!
        assertEquals("已有12人预定", view.text(R.id.presale_layout, R.id.tv_reserved_num))
        tap(view.findViewById<View>(R.id.presale_layout).findViewById<View>(R.id.iv_pre_sale_tip))
        // The tip icon asks for the rules by keyName. Its dialog is dismissed so that the next
        // latest dialog is the spec dialog.
        assertEquals("预定活动规则", Shop.server.received("/cyvoza/sysDict/queryContentByCode").single().form["keyName"])
        ShadowDialog.getLatestDialog().dismiss()

        // In the paying phase the bottom bar shows the 50.00 deposit and the end text, and
        // rl_soldout_bottom acts as the buy button.
        assertEquals(listOf("支付定金¥50.00", "03月19日结束"), listOf(view.findViewById<TextView>(R.id.tv_soldout_line1).text.toString(),
                view.findViewById<TextView>(R.id.tv_soldout_line2).text.toString()))
        tap(view.findViewById<View>(R.id.rl_soldout_bottom))
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog shows the deposit next to the default spec's full price of ¥79.
        assertEquals(listOf("定金：¥50.00", "商品总额：¥79"), listOf(dialog.text(R.id.tv_price), dialog.text(R.id.tv_commodity_price)))
        tap(dialog.findViewById<View>(R.id.tv_type_confirm))
        val sent = Shop.server.received("/cyvoza/commodity/findCommodityById").single().form
        // The purchase carries bookingActivityId 21, while groupBuyingId stays 0.
        assertEquals(listOf("1012", "21", "0"), listOf(sent["commodityDetailId"], sent["bookingActivityId"], sent["groupBuyingId"]))
        assertTrue(main.topFragment is PreviewOrderFragment)
    }

    @Test
    fun aLikeOnASpokesmansWordsShowsTheNewCount() {
        login()
        answerDetailWithWords()
        val view = openDetail(openMain()).view!!
        val words = view.findViewById<View>(R.id.speak_layout).findViewById<RecyclerView>(R.id.rv_speak)
        assertEquals("2", words.findViewHolderForAdapterPosition(0)!!.itemView.text(R.id.tv_like_count))
        tap(words.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_like))
        // The like posts the words' agentSaidId, 61.
        assertEquals("61", Shop.server.received("/cyvoza/user/like").single().form["agentSaidId"])
        // From 2 likes, one tap shows 8, not 2 + 1, so the row does not simply add one locally.
        assertEquals("8", words.findViewHolderForAdapterPosition(0)!!.itemView.text(R.id.tv_like_count))
    }

    @Test
    fun theGoodsListActivityOpensTheOlderDetailScreenWhichAddsTheChosenSpec() {
        login()
        // started as its entries start it (the search screen, with a keyword)
        val list = Robolectric.buildActivity(GoodListActivity::class.java,
                Intent(app, GoodListActivity::class.java).putExtra("KEYWORD", "杯")).setup().get()
        // Settles the keyword search so that the list's first goods row is bound.
        Shop.settle()
        tap(list.findViewById<RecyclerView>(R.id.recyclerView)!!.findViewHolderForAdapterPosition(0)!!.itemView)
        // Built from the intent the list started, so the detail activity receives the same extras
        // as a real start.
        val detail = Robolectric.buildActivity(GoodDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        Shop.settle()
        assertEquals("101", Shop.server.received(detailPath).single().form["commodityId"])
        assertEquals("不锈钢保温杯 500ml", detail.findViewById<TextView>(R.id.tv_name)!!.text.toString())

        tap(detail.findViewById<View>(R.id.tv_add_car)!!)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.chooseSpec(0)
        // The older screen shows stock without a colon and reports 8 for spec 0, where the
        // fragment shows 5.
        assertEquals("库存8", dialog.text(R.id.tv_inventory))
        tap(dialog.findViewById<View>(R.id.iv_add))
        tap(dialog.findViewById<View>(R.id.tv_type_confirm))
        val sent = Shop.server.received("/cyvoza/shopCar/addShopCar").single().form
        assertEquals(listOf("1011", "2"), listOf(sent["commodityDetailId"], sent["quantity"]))
    }

    @Test
    fun aReloadWithoutTheEvaluationsHidesTheCommentRow() {
        login()
        answerDetailWithWords()
        val main = openMain()
        val view = openDetail(main).view!!
        val words = view.findViewById<View>(R.id.speak_layout).findViewById<RecyclerView>(R.id.rv_speak)
        // Tapping the words row opens another screen over the detail.
        tap(words.findViewHolderForAdapterPosition(0)!!.itemView)
        // back from the spokesman's words the detail loads again, now without its evaluations
        answerDetail { remove("evaluationList") }
        // Going back returns to the detail, which loads again and this time gets the changed
        // answer.
        main.onBackPressed()
        Shop.settle()
        // Two detail requests in all: the first opening and the reload.
        assertEquals(2, Shop.server.received(detailPath).size)
        assertEquals(View.GONE, view.findViewById<View>(R.id.comment_layout).visibility)
    }

    /** Answers the detail with the data file's goods and one spokesman's words on it. */
    private fun answerDetailWithWords() = answerDetail {
        // saidCount 1 matches the single saidList entry. pointCount 2 is the like count the like
        // test starts from.
        put("saidCount", 1).put("saidList", JSONArray().put(JSONObject().put("agentSaidId", 61).put("nickName", "小美")
                .put("content", "每天都在用").put("pointCount", 2).put("isPoint", 0).put("ulpList", JSONArray())))
    }

    /** Answers the detail with the data file's goods, changed by [change]. */
    private fun answerDetail(change: JSONObject.() -> Unit) {
        // The data folder comes from the shop.data property, or the default stub folder if it is
        // unset. The file is the request path plus ".json" under that folder.
        val json = JSONObject(File(System.getProperty("shop.data", "stubs/shopserver/data"), "$detailPath.json").readText())
        // change runs on the data object, so edits reach the goods and not the outer wrapper.
        json.getJSONObject("data").change()
        // The whole edited document, wrapper included, becomes the detail path's answer.
        Shop.server.answer(detailPath, json.toString())
    }
}

/** Opens the goods recommended on the pre-sale tab, as a tap on it does. */
fun openDetail(main: MainActivity): GoodDetailFragment {
    // Child 2 of the bottom bar is the pre-sale tab. performClick calls its listener directly.
    main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(2).performClick()
    // Lets the tab's requests be answered before its list is read.
    Shop.settle()
    val pre = (main.topFragment as MainFragment).findFragment(PreSellFragment::class.java)!!
    val rv = pre.view!!.findViewById<RecyclerView>(R.id.rv_pre_sell)
    // Adapter row 3 of the pre-sale list holds the nested recommend list, which only a tall screen
    // keeps laid out.
    val goods = rv.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<RecyclerView>(R.id.rv_pre_sell_recommend)
    tap(goods.findViewHolderForAdapterPosition(0)!!.itemView)
    // The tap pushes the detail fragment onto the main activity.
    return main.topFragment as GoodDetailFragment
}
