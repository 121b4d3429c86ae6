/*
 * Tests payment of the order just submitted, by WeChat or Alipay, and of an order priced 0 from
 * the order list. createOrder logs in, settles the cart, submits the preview, and returns the pay
 * dialog it shows. Each test then picks a way and feeds back an answer. WeChat answers are handed
 * through weChatAnswers to WXPayEntryActivity. Alipay runs on a thread of the app's PayUtils, so
 * alipayAnswers joins that thread before settling. The recorded pay requests tie WeChat to payWay
 * 2 and Alipay to payWay 1.
 */
package com.cyvoza.app

import android.app.Dialog
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.activity.OrderListFragment
import com.cyvoza.app.ui.activity.PayResultActivity
import com.cyvoza.app.ui.activity.PayResultFragment
import com.cyvoza.app.ui.activity.PreviewOrderFragment
import com.cyvoza.app.ui.fragment.MyFragment
import com.cyvoza.app.ui.fragment.OrderListFragment as OrderPage
import com.cyvoza.app.ui.fragment.ShopCarFragment
import com.cyvoza.app.utils.PayUtils
import com.cyvoza.app.utils.Utils
import com.cyvoza.app.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Paying the order just created, by WeChat or Alipay, and the pay result page. */
class PayTest : AppTest() {

    /**
     * Set by createOrder, or by a test that opens the main screen itself.
     */
    private lateinit var main: MainActivity

    /** Logged in: cart tab, settle, submit the order; returns the pay dialog it shows. */
    private fun createOrder(): Dialog {
        login()
        main = openMain()
        // The child at index 3 of the bottom bar is the cart tab.
        tap(main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(3))
        tap(main.mainFragment.childFragmentManager.fragments.first { it is ShopCarFragment }.view!!.findViewById(R.id.tv_submit))
        tap((main.topFragment as PreviewOrderFragment).view!!.findViewById(R.id.tv_submit))
        // The newest dialog is the pay dialog opened by the submit.
        return ShadowDialog.getLatestDialog()
    }


    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** WeChat hands its pay answer to the app's WXPayEntryActivity, as it does after a payment. */
    private fun weChatAnswers(errCode: Int) = weChatAnswers(main, WXPayEntryActivity::class.java,
            PayResp().apply { this.errCode = errCode; prepayId = "wx201410272009395522657a690389285100" })

    /** Waits until the Alipay SDK has answered the app's pay thread (PayUtils.aliPay), then settles. */
    private fun alipayAnswers() {
        // A thread is picked when any frame's class name starts with PayUtils's name, which also
        // covers its nested and lambda classes. Each one is joined for at most 60 000 ms. Only
        // threads alive at this moment are found.
        Thread.getAllStackTraces().keys.filter { t -> t.stackTrace.any { it.className.startsWith(PayUtils::class.java.name) } }
                .forEach { it.join(60_000) }
        Shop.settle()
    }

    @Test
    fun aWeChatPaymentOpensThePayResultPageWithTheServersOrder() {
        val dialog = createOrder()
        tap(dialog.findViewById(R.id.tv_pay))   // WeChat is the default
        // Submitting and paying by WeChat sends a single pay request for order 501.
        val pay = Shop.server.received("/cyvoza/prinpalPay/pay").single().form
        assertEquals(mapOf("orderId" to "501", "payWay" to "2"), pay)
        // no WeChat app here: the app waits on the confirm page for WeChat's answer
        assertTrue(main.topFragment is PreviewOrderFragment)

        // An ERR_OK answer gives the success toast and opens PayResultFragment.
        weChatAnswers(BaseResp.ErrCode.ERR_OK)
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        val result = main.topFragment as PayResultFragment
        val page = result.view!!
        assertEquals("¥158", page.text(R.id.tv_price))
        val good = page.findViewById<LinearLayout>(R.id.ll_good_container).getChildAt(0)
        assertEquals("澳洲奶粉 900g", good.text(R.id.tv_name))
        assertEquals("x2", good.text(R.id.tv_count))
        // The success is reported to the server with the order id.
        assertEquals("501", Shop.server.received("/cyvoza/prinpalPay/weChatPaySuccess").single().form["orderId"])
        // The points dialog shows +158 points, the same as the 158 paid.
        assertEquals("+158积分", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.integral_dialog_integral).text.toString())
    }

    @Test
    fun aCancelledWeChatPaymentCountsAsUnpaidAndOpensTheOrdersToPay() {
        val dialog = createOrder()
        tap(dialog.findViewById(R.id.tv_pay))
        // A cancelled answer counts as unpaid and opens the order list at INDEX 1.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertEquals("未支付成功", ShadowToast.getTextOfLatestToast())
        assertTrue(main.topFragment is OrderListFragment)
        assertEquals(1, (main.topFragment as OrderListFragment).arguments!!.getInt("INDEX"))
    }

    @Test
    fun alipayWithoutItsAppAnswersUnpaid() {
        // This pay answer carries a payinfo for Alipay, so the Alipay branch gets something to
        // hand to the SDK.
        Shop.server.answer("/cyvoza/prinpalPay/pay", """{"success":true,"code":"200","msg":"","data":{"orderId":501,"payPrice":236.22,
            "payinfo":"app_id=2021000000000001&biz_content=%7B%22out_trade_no%22%3A%22501%22%7D&method=alipay.trade.app.pay&sign=abc",
            "activityType":0,"groupListId":0,"groupBuyingId":0}}""")
        val dialog = createOrder()
        // one Alipay row, the one that every pay dialog joins
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.rl_alipay).visibility)
        // Choosing rl_ali makes the pay request carry payWay 1.
        tap(dialog.findViewById(R.id.rl_ali))
        tap(dialog.findViewById(R.id.tv_pay))
        assertEquals("1", Shop.server.received("/cyvoza/prinpalPay/pay").single().form["payWay"])
        // Without the Alipay app the SDK answers as unpaid, and the order list is opened.
        alipayAnswers()
        assertEquals("未支付成功", ShadowToast.getTextOfLatestToast())
        assertTrue(main.topFragment is OrderListFragment)
    }

    @Test
    fun aZeroPriceOrderOfTheOrderListCountsAsPaidAndOpensThePayResultPage() {
        // Only the exact text "payPrice":158.0 in the stub is replaced with 0.0.
        val orders = java.io.File("stubs/shopserver/data/cyvoza/order/queryOrder.json").readText()
        Shop.server.answer("/cyvoza/order/queryOrder", orders.replace("\"payPrice\":158.0", "\"payPrice\":0.0"))
        login()
        main = openMain()
        tap(main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(4))
        tap(main.mainFragment.childFragmentManager.fragments.first { it is MyFragment && it.isVisible }.view!!
                .findViewById(R.id.ll_wait_pay))
        val orderList = main.topFragment as OrderListFragment
        val tab = orderList.view!!.findViewById<ViewPager>(R.id.viewPager).currentItem
        val list = orderList.childFragmentManager.fragments.filterIsInstance<OrderPage>()
                .first { it.arguments!!.getInt("TAB_KEY") == tab }.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // The exact 1920 height binds row 0, the only row tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.tv_red_btn))
        // At price 0 the pay tap shows success with no pay request, and starts PayResultActivity
        // for order 501.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay))

        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertTrue(Shop.server.received("/cyvoza/prinpalPay/pay").isEmpty())
        val next = shadowOf(main).nextStartedActivity
        assertEquals(501, next.getIntExtra("ORDER_ID", 0))
        val result = Robolectric.buildActivity(PayResultActivity::class.java, next).setup().get()
        Shop.settle()
        // The result page shows a price of 0 and the order's first good.
        assertEquals("¥0", result.findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals("澳洲奶粉 900g", result.findViewById<LinearLayout>(R.id.ll_good_container).getChildAt(0).text(R.id.tv_name))
    }

    @Test
    fun aPayDialogShownAgainShowsWeChatChosenAndPaysByWeChat() {
        // the buyer picks Alipay, backs out of the pay dialog, submits again and pays without choosing
        val dialog = createOrder()
        tap(dialog.findViewById(R.id.rl_ali))
        // Backing out dismisses the dialog after Alipay has been picked.
        dialog.onBackPressed()
        tap((main.topFragment as PreviewOrderFragment).view!!.findViewById(R.id.tv_submit))
        // Submitting again shows the same dialog object, so the reference held earlier is still
        // checked.
        assertTrue(dialog.isShowing)
        // On showing again, the icons are reset so that WeChat is selected.
        assertEquals(R.mipmap.icon_pay_unselect, shadowOf(dialog.findViewById<ImageView>(R.id.iv_ali).drawable).createdFromResId)
        assertEquals(R.mipmap.icon_pay_select, shadowOf(dialog.findViewById<ImageView>(R.id.iv_wechat).drawable).createdFromResId)
        tap(dialog.findViewById(R.id.tv_pay))
        // Paying without choosing a way sends payWay 2.
        assertEquals("2", Shop.server.received("/cyvoza/prinpalPay/pay").single().form["payWay"])
    }
}
