/*
 * Robolectric tests of the app's web pages, each reached by tapping through the app as a user
 * would, then read through Robolectric's WebView shadow for the URL, headers or data it loaded.
 * The bridge methods that the pages call from script (skipDetail, skipOther, refreshCar,
 * wxShareBtn) are called straight on the fragment or activity. Each test then checks which screen
 * comes up: a fragment on top of MainActivity, or the next activity the shadow recorded.
 * servicePage and orderServicePage reach the same service page inside MainActivity and as a
 * standalone WebActivity, so both hosts of the bridge are exercised.
 */
package com.cyvoza.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import com.cyvoza.app.SpokesmanPages.click
import com.cyvoza.app.SpokesmanPages.text
import com.cyvoza.app.SpokesmanPages.topView
import com.cyvoza.app.ui.activity.GoodDetailActivity
import com.cyvoza.app.ui.activity.IntegralWebFragment
import com.cyvoza.app.ui.activity.LocalWebFragment
import com.cyvoza.app.ui.activity.LoginOptionFragment
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.activity.OrderDetailActivity
import com.cyvoza.app.ui.activity.PhoneLoginActivity
import com.cyvoza.app.ui.activity.ProtocolActivity
import com.cyvoza.app.ui.activity.ProtocolFragment
import com.cyvoza.app.ui.activity.SpecWebFragment
import com.cyvoza.app.ui.activity.WebActivity
import com.cyvoza.app.ui.activity.WebFragment
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.ui.fragment.MyCouponFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The app's web pages and the JS bridge ("dyzx") they call. */
class WebTest : AppTest() {

    private fun WebView.shadow() = shadowOf(this)

    /** The customer service page, opened from the "my" page with the URL the server names. */
    private fun servicePage(): WebFragment {
        login(2)
        // Looking up ll_help inside the ll_daiyan_service section confines the tap to that
        // section's row.
        val my = SpokesmanPages.my(openMain(), 2).requireView().findViewById<View>(R.id.ll_daiyan_service)
        my.click(R.id.ll_help)
        return (my.context as MainActivity).topFragment as WebFragment
    }

    @Test
    fun theServicePageLoadsItsUrlAndOpensTheGoodsThePageNames() {
        val page = servicePage()
        val web = page.requireView().findViewById<WebView>(R.id.wv)
        assertEquals("https://kefu.example/chat?id=3", web.shadow().lastLoadedUrl)
        // The login token travels as the X-Access-Token header on the first load.
        assertEquals("token-1", web.shadow().lastAdditionalHttpHeaders["X-Access-Token"])

        page.refreshCar()
        assertEquals("刷新购物车数量", ShadowToast.getTextOfLatestToast())
        // The bridge method is called directly, as the page's script would call it. The 101 comes
        // back as the ID argument and as the string commodityId of the detail request, with the
        // label 专题3 as FROM.
        page.skipDetail(101)
        Shop.settle()
        val detail = page.baseActivity.topFragment as GoodDetailFragment
        assertEquals(101, detail.arguments!!.getInt("ID"))
        assertEquals("专题3", detail.arguments!!.getString("FROM"))
        assertEquals("101", Shop.server.received("/cyvoza/commodity/queryCommodityDetail").single().form["commodityId"])
    }

    @Test
    fun skipOtherOpensTheScreenOfEachCode() {
        val page = servicePage()
        val main = page.baseActivity as MainActivity
        // Code 10 opens the coupon list, 20 opens the points mall at a fixed address, and 7 opens
        // a SpecWebFragment on the URL given as the second argument.
        page.skipOther("10", "")
        Shop.settle()
        assertTrue(main.topFragment is MyCouponFragment)
        page.skipOther("20", "")
        Shop.settle()
        assertEquals("http://dev.shop.example/cyvoza/integralHome/integralMall",
                (main.topFragment as IntegralWebFragment).requireView().findViewById<WebView>(R.id.wv).shadow().lastLoadedUrl)
        page.skipOther("7", "http://dev.shop.example/cyvoza/mini/nineCommodityList")
        Shop.settle()
        assertTrue(main.topFragment is SpecWebFragment)
        // the tab codes only act while the main screen is on top
        val top = main.topFragment
        page.skipOther("4", "")
        Shop.settle()
        // Code 4 is a tab code, so with the spec page on top it leaves the same fragment instance
        // in place; === checks identity, not equality.
        assertTrue(main.topFragment === top)
    }

    @Test
    fun theMemberCenterPageSharesWhatItsShareButtonHandsOver() {
        login(2)
        val my = SpokesmanPages.my(openMain(), 2)
        my.requireView().click(R.id.tv_vip_tip)
        val main = my.activity as MainActivity
        val page = main.topFragment as SpecWebFragment
        assertEquals("http://dev.shop.example/cyvoza/mini/memberCenter",
                page.requireView().findViewById<WebView>(R.id.wv).shadow().lastLoadedUrl)

        // the toolbar's share, before the page hands over a link, shares the page's own address
        page.requireView().click(R.id.my_tool_bar_right_first)
        // The share dialog's link option posts the long URL to /api/init, so that form shows which
        // address was shared.
        ShadowDialog.getLatestDialog().window!!.decorView.click(R.id.ll_link)
        assertEquals("http://dev.shop.example/cyvoza/mini/memberCenter", Shop.server.received("/api/init").single().form["longUrl"])

        // Once the page hands over its own link, the dialog opens at once and the link option uses
        // that address, inviteId included.
        page.wxShareBtn("会员中心", "会员尊享", "", "http://dev.shop.example/cyvoza/mini/memberCenter?inviteId=1001")
        Shop.settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.window!!.decorView.click(R.id.ll_link)
        // last() is needed because received still holds the earlier share's request.
        assertEquals("http://dev.shop.example/cyvoza/mini/memberCenter?inviteId=1001",
                Shop.server.received("/api/init").last().form["longUrl"])
    }

    @Test
    fun theProtocolPageShowsTheTextTheServerSendsForItsName() {
        login(2)
        val my = SpokesmanPages.my(openMain(), 2)
        my.requireView().click(R.id.ll_money_manager)
        val main = my.activity as MainActivity
        main.topView().click(R.id.ll_balance)
        main.topView().click(R.id.tv_with_drawal)
        // The taps go through the asset page, the balance, the withdrawal page and its protocol
        // link, each on whatever fragment is then on top.
        main.topView().click(R.id.tv_protocol)

        assertTrue(main.topFragment is ProtocolFragment)
        assertEquals("电签协议", main.topView().findViewById<View>(R.id.toolbar).text(R.id.my_tool_bar_title))
        assertEquals("电签协议", Shop.server.received("/cyvoza/sysDict/queryById").single().form["keyName"])
        val web = main.topView().findViewById<WebView>(R.id.wv)
        // The assertion expects the page to load the fake server's whole answer file for queryById
        // as its HTML.
        assertEquals(java.io.File("stubs/shopserver/data/cyvoza/sysDict/queryById.json").readText(), web.shadow().lastLoadDataWithBaseURL.data)
    }

    @Test
    fun thePrivacyPageOfTheLoginScreenShowsTheBundledPage() {
        val main = openMain()
        // Without a login, the cart tab leads to the login options; the phone login screen's
        // second protocol link opens the privacy page bundled in the app's assets.
        tap(main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(3))
        (main.topFragment as LoginOptionFragment).requireView().click(R.id.iv_phone_login)
        main.topView().click(R.id.tv_protocol_2)

        val page = main.topFragment as LocalWebFragment
        assertEquals("file:///android_asset/protocol.html",
                page.requireView().findViewById<WebView>(R.id.wv).shadow().lastLoadedUrl)
        assertEquals("用户隐私政策", page.requireView().text(R.id.my_tool_bar_title))
    }

    /** The order's service page: my page, wait-pay orders, the first order's detail, its service button. */
    private fun orderServicePage(): WebActivity {
        login(0)
        val my = SpokesmanPages.my(openMain(), 0)
        my.requireView().click(R.id.ll_wait_pay)
        val main = my.activity as MainActivity
        // This OrderListFragment hosts a ViewPager whose pages are the other OrderListFragment,
        // each tagged with TAB_KEY; the page whose key equals the current item is the one on
        // screen.
        val orders = main.topFragment as com.cyvoza.app.ui.activity.OrderListFragment
        val tab = orders.requireView().findViewById<android.support.v4.view.ViewPager>(R.id.viewPager).currentItem
        val rows = orders.childFragmentManager.fragments.filterIsInstance<com.cyvoza.app.ui.fragment.OrderListFragment>()
                .first { it.arguments!!.getInt("TAB_KEY") == tab }.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // RecyclerView creates its row holders only during layout. Measuring it 1080 wide and at
        // most 10000 tall, then laying it out, lets findViewHolderForAdapterPosition(0) find the
        // first order.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 1080, rows.measuredHeight)
        tap(rows.findViewHolderForAdapterPosition(0)!!.itemView)
        // The row starts the order detail with startActivityForResult, so its intent is read
        // through nextStartedActivityForResult.
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java,
                shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        Shop.settle()
        detail.window.decorView.click(R.id.tv_service)
        val web = Robolectric.buildActivity(WebActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        Shop.settle()
        return web
    }

    @Test
    fun theOrdersServicePageAnswersItsBridgeWithTheAppsScreens() {
        val web = orderServicePage()
        val wv = web.findViewById<WebView>(R.id.wv)
        assertEquals("https://kefu.example/chat?id=3", wv.shadow().lastLoadedUrl)
        assertEquals("token-1", wv.shadow().lastAdditionalHttpHeaders["X-Access-Token"])

        // In a standalone WebActivity the bridge starts activities instead of fragments:
        // GoodDetailActivity with ID 300, and, for code 2, MainActivity with INDEX 4, after which
        // the web activity finishes.
        web.skipDetail(300)
        val detail = shadowOf(web).nextStartedActivity
        assertEquals(GoodDetailActivity::class.java.name, detail.component!!.className)
        // getIntExtra defaults to 0, so a missing extra makes the assertion fail rather than pass.
        assertEquals(300, detail.getIntExtra("ID", 0))
        web.skipOther("2", "")
        val my = shadowOf(web).nextStartedActivity
        assertEquals(MainActivity::class.java.name, my.component!!.className)
        assertEquals(4, my.getIntExtra("INDEX", 0))
        assertTrue(web.isFinishing)
    }

    @Test
    fun theLoginThePageAsksForShowsTheRegistrationProtocol() {
        val web = orderServicePage()
        // Code 9 starts the phone login; its protocol link opens ProtocolActivity, which asks
        // queryById for 注册协议 and shows that name as its title.
        web.skipOther("9", "")
        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java, shadowOf(web).nextStartedActivity).setup().get()
        login.window.decorView.click(R.id.tv_protocol)
        val protocol = Robolectric.buildActivity(ProtocolActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        Shop.settle()

        assertEquals("注册协议", Shop.server.received("/cyvoza/sysDict/queryById").single().form["keyName"])
        assertEquals("注册协议", protocol.window.decorView.text(R.id.my_tool_bar_title))
        assertEquals(java.io.File("stubs/shopserver/data/cyvoza/sysDict/queryById.json").readText(),
                protocol.findViewById<WebView>(R.id.wv).shadow().lastLoadDataWithBaseURL.data)
    }
}
