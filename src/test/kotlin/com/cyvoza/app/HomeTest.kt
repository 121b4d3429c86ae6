/*
 * Tests the home tab inside the main fragment: its shop-component list, the goods fetched by id
 * for a goods element, the app alert and a failed refresh. The component request and the by-ids
 * request are checked on the stub server. Layout sizes are compared with values derived from the
 * display width. The alert test calls openMain several times and counts the alert dialogs shown
 * across all of those calls.
 */
package com.cyvoza.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.ui.fragment.HomeFragment2
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.robolectric.shadows.ShadowDialog
import kotlin.math.roundToInt

/** The home tab (HomeFragment2): app alert, shop components, goods fetched by ids. */
class HomeTest : AppTest() {

    private val byIds = "/cyvoza/shopCar/findCommodityByIds"

    /**
     * Finds the HomeFragment2 among the main fragment's children; first throws if none has been
     * added.
     */
    private fun home(main: MainActivity) =
            main.mainFragment.childFragmentManager.fragments.first { it is HomeFragment2 }.view!!


    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The app-alert dialogs shown so far (the version dialog is another MidDialog). */
    private fun alerts() = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.iv_content) != null }

    /**
     * Stubs the alert answer with one image and its on flag.
     */
    private fun alert(image: String, on: Boolean) = Shop.server.answer("/cyvoza/appAlter/findAppAlter",
            """{"success":true,"code":"200","msg":"","data":[{"keyName":"alert","keyValue":"$image","status":$on}]}""")

    @Test
    fun homeShowsTheShopComponentsAndOpensTheGoodsTheyName() {
        val main = openMain()
        val list = home(main).findViewById<RecyclerView>(R.id.rv_pre_sell)
        assertEquals("1", Shop.server.received("/cyvoza/shopCar/findShopComponen").single().form["status"])
        // The three components are the carousel, the hot area and the goods element, at positions
        // 0 to 2.
        assertEquals(3, list.adapter!!.itemCount)
        // the carousel keeps 1080:582, the hot area scales its 750-wide design to the screen
        val width = main.windowManager.defaultDisplay.width
        // This uses integer division: a 1080-wide screen gives 582 and a 720-wide one gives 388.
        assertEquals(width * 582 / 1080, list.getChildAt(0).findViewById<View>(R.id.banner).layoutParams.height)
        val hot = list.getChildAt(1).findViewById<FrameLayout>(R.id.fl_content)
        assertEquals(3, hot.childCount)
        // The 400 design pixels are scaled by width/750 and rounded, so the height is 400 at width
        // 750 and 576 at width 1080.
        assertEquals((400f * width / 750).roundToInt(), hot.layoutParams.height)
        // The third hot child starts at 375 of 750, which is half the width, so 540 at width 1080.
        assertEquals((375f * width / 750).roundToInt(), (hot.getChildAt(2).layoutParams as FrameLayout.LayoutParams).leftMargin)

        // the goods element's ids are sent, and its goods are shown
        assertEquals("101,102,", Shop.server.received(byIds).single().form["ids"])
        // The goods element at position 2 may not be laid out yet, so the list scrolls to it and
        // settles before the holder is read.
        list.scrollToPosition(2)
        Shop.settle()
        val goods = list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<RecyclerView>(R.id.rv_goods)
        assertEquals("不锈钢保温杯 500ml", goods.getChildAt(0).text(R.id.tv_good_name))
        assertEquals("¥89", goods.getChildAt(0).text(R.id.tv_good_deal_price))
        assertEquals(View.GONE, goods.getChildAt(0).findViewById<View>(R.id.tv_sell_out).visibility)
        // A group-buy goods shows its group size and group price in the first child of ll_sign.
        assertEquals("3人团 ：¥79.00", (goods.getChildAt(1).findViewById<LinearLayout>(R.id.ll_sign).getChildAt(0) as TextView).text.toString())
        assertEquals(View.VISIBLE, goods.getChildAt(1).findViewById<View>(R.id.tv_sell_out).visibility)

        tap(goods.getChildAt(0))
        val detail = main.topFragment as GoodDetailFragment
        assertEquals(101, detail.arguments!!.getInt("ID"))
        // The detail receives the goods id and 首页 as its source.
        assertEquals("首页", detail.arguments!!.getString("FROM"))
    }

    @Test
    fun theAppAlertShowsOnlyWhenOnAndOncePerImage() {
        alert("http://dev.shop.example/img/alert-1.png", false)
        openMain()
        // A status of false shows no alert.
        assertEquals(0, alerts().size)

        alert("http://dev.shop.example/img/alert-1.png", true)
        openMain()
        assertEquals(1, alerts().size)
        // The shown image URL is stored under app_alert_img, and later openMain calls compare
        // against it.
        assertEquals("http://dev.shop.example/img/alert-1.png", PreferenceUtils.getString(app, "app_alert_img"))
        tap(alerts()[0].findViewById(R.id.iv_close))
        assertTrue(!alerts()[0].isShowing)

        // the same image again is not shown; a new one is
        openMain()
        // The count stays at one because the stored image matches and no new alert appears.
        assertEquals(1, alerts().size)
        alert("http://dev.shop.example/img/alert-2.png", true)
        openMain()
        // A different image is shown, which makes two.
        assertEquals(2, alerts().size)
    }

    @Test
    fun aFailedRefreshEmptiesTheListWhichStillScrolls() {
        val main = openMain()
        val list = home(main).findViewById<RecyclerView>(R.id.rv_pre_sell)
        Shop.server.answer("/cyvoza/shopCar/findShopComponen", """{"success":false,"code":"500","msg":"系统繁忙"}""")
        val layout = home(main).findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        Shop.pullToRefresh(layout)
        // The scroll after the failed refresh must work on a list that has no children.
        list.scrollBy(0, 300)
        assertEquals(0, list.childCount)
    }

    @Test
    fun aGoodsElementWithoutIdsAsksForNoGoods() {
        Shop.server.answer("/cyvoza/shopCar/findShopComponen", """{"success":true,"code":"200","msg":"","data":{
            "bgElement":{"bgColor":"#F5F5F5","hasMargin":false,"title":""},
            "elements":[{"type":"goods","height":0,"width":0,"margin":0,"spokes":false,"ids":[]}]}}""")
        val main = openMain()
        val list = home(main).findViewById<RecyclerView>(R.id.rv_pre_sell)
        assertEquals(1, list.adapter!!.itemCount)
        // An empty ids array sends no by-ids request and leaves rv_goods without an adapter.
        assertEquals(0, Shop.server.received(byIds).size)
        assertEquals(null, list.getChildAt(0).findViewById<RecyclerView>(R.id.rv_goods).adapter)
    }
}
