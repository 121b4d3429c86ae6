/*
 * Drives the bank-card and principal-payment screens through the main activity under Robolectric,
 * and checks both what each screen shows and the form each request sent to Shop.server. Each test
 * logs in at a grade, opens the main screen and then moves on by clicks, so every click acts on
 * whatever fragment is on top at that moment. spokesmanTab and payUpgrade are shared navigation
 * steps. payAnswer feeds a WeChat pay response back through WXPayEntryActivity, so it must follow
 * payUpgrade: the result request it triggers carries the chargeId 55 from payUpgrade's pay answer.
 */
package com.cyvoza.app

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.cyvoza.app.SpokesmanPages.click
import com.cyvoza.app.SpokesmanPages.text
import com.cyvoza.app.SpokesmanPages.topView
import com.cyvoza.app.global.Global
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.activity.SpecWebFragment
import com.cyvoza.app.ui.activity.WithdrawalFragment
import com.cyvoza.app.ui.fragment.PrincipalManagerFragment
import com.cyvoza.app.ui.fragment.PrincipalPayResultFragment
import com.cyvoza.app.ui.fragment.UpdateBankFragment
import com.cyvoza.app.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Bank card update, principal (goods payment) list, principal pay and its result page. */
class BankTest : AppTest() {

    /**
     * Opens the my page at the given grade and selects its second tab (index 1), where the
     * principal entries are clicked. It returns the my page's root view so the caller can click an
     * entry in it.
     */
    private fun spokesmanTab(main: MainActivity, grade: Int): View {
        val my = SpokesmanPages.my(main, grade).requireView()
        // getTabAt returns null if the layout has fewer than two tabs, and the !! then fails the
        // test at once.
        my.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        return my
    }

    @Test
    fun theCardChangedFromTheWithdrawalPageIsSentAndShownThere() {
        login(2)
        val my = SpokesmanPages.my(openMain(), 2)
        val main = my.activity as MainActivity
        // The path runs from the my page to the money manager, then balance, withdrawal and the
        // bank row. Each later click reads topView again because every step pushes a new fragment.
        my.requireView().click(R.id.ll_money_manager)
        main.topView().click(R.id.ll_balance)
        main.topView().click(R.id.tv_with_drawal)
        main.topView().click(R.id.ll_bank)

        // The cast-free check confirms that the bank row opened UpdateBankFragment before its
        // fields are read in the fixed order name, ID number, bank and card number.
        assertTrue(main.topFragment is UpdateBankFragment)
        val page = main.topView()
        assertEquals(listOf("张小明", "110101199001011234", "招商银行", "6225880212345678"),
                listOf(R.id.tv_name, R.id.tv_name_code, R.id.tv_bank, R.id.et_bank_code).map { page.text(it) })
        assertEquals(View.GONE, page.findViewById<View>(R.id.ll_protocol).visibility)
        page.click(R.id.rl_bank)
        // Picks the second option (index 1) of the bank picker; the request below shows that
        // option as bankName.
        SpokesmanPages.pickOption(1)
        // With an empty card number, the submit only shows a toast and sends nothing, so single()
        // below sees just the second submit.
        page.findViewById<EditText>(R.id.et_bank_code).setText("")
        page.click(R.id.tv_login)
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast())
        page.findViewById<EditText>(R.id.et_bank_code).setText("6228480011223344")
        page.click(R.id.tv_login)

        // single() checks that exactly one rebind request went out and returns its form fields as
        // strings.
        assertEquals(mapOf("signId" to "7", "bankName" to "中国农业银行", "bankNum" to "6228480011223344"),
                Shop.server.received("/cyvoza/orderTbRebate/rebindBankCardHtml").single().form)
        assertEquals("银行卡修改成功", ShadowToast.getTextOfLatestToast())
        // After success the update page is popped, so the withdrawal page is on top again and
        // shows the new bank and number.
        assertTrue(main.topFragment is WithdrawalFragment)
        assertEquals(listOf("中国农业银行", "6228480011223344"), listOf(main.topView().text(R.id.tv_bank), main.topView().text(R.id.tv_bank_code)))
    }

    @Test
    fun principalBalanceListsTheChargesWithTheFrozenPartForTopGrade() {
        login(3)
        val main = openMain()
        spokesmanTab(main, 3).click(R.id.ll_star_principal_balance)

        assertTrue(main.topFragment is PrincipalManagerFragment)
        // Opening the page loads page 1 of the charges right away.
        assertEquals("1", Shop.server.received("/cyvoza/prinpalPay/page").single().form["page"])
        val page = main.topView()
        assertEquals("270.00", page.text(R.id.tv_principal_balance))
        assertEquals("50.00", page.text(R.id.tv_principal_frozen))
        // Grade 3 shows the frozen row as VISIBLE; the next test checks that grade 2 makes it
        // INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ll_frozen).visibility)
        assertEquals("累计出货总计:¥1290.5", page.text(R.id.tv_content_title))
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("订单编号：P20200506001", list.findViewHolderForAdapterPosition(0)!!.itemView.text(R.id.tv_code))
        // Refunds are not handled in the app: the tap only shows a toast that sends the user to
        // customer service.
        page.click(R.id.tv_refund)
        assertEquals("货款退款请联系客服！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun principalOfAStarSpokesmanHidesTheFrozenRow() {
        login(2)
        val main = openMain()
        spokesmanTab(main, 2).click(R.id.ll_star_principal_sell)
        assertEquals(View.INVISIBLE, main.topView().findViewById<View>(R.id.ll_frozen).visibility)
    }

    /** The member's upgrade page asks the app to pay the charge (its JS bridge call principalPay). */
    private fun payUpgrade(main: MainActivity): SpecWebFragment {
        // Grade 0 shows the upgrade entry rl_default, which opens the web page; the cast fails the
        // test if another fragment opens.
        SpokesmanPages.my(main, 0).requireView().click(R.id.rl_default)
        val web = main.topFragment as SpecWebFragment
        // The pay answer is set before the bridge call, so the dialog's pay tap gets chargeId 55
        // and the WeChat pay fields. The same chargeId is sent later by the result request.
        Shop.server.answer("/cyvoza/prinpalPay/pay", """{"success":true,"code":"200","msg":"","data":{"chargeId":55,"payPrice":399.0,
            "payinfo":{"appid":"wx0000","partnerid":"1900000109","prepayid":"wx201410272009395522657a690389285100","package":"Sign=WXPay",
            "noncestr":"5K8264ILTKCH16CQ","timestamp":"1412000000","sign":"C380BEC2BFD727A4B6845133519F3AD6"}}}""")
        // Calls the bridge method directly, as the page's JS would: the price as a string, 2 (sent
        // back as agentType) and a name. The dialog shows the price prefixed with ¥.
        web.principalPay("399", 2, "小林")
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("¥399", dialog.findViewById<android.widget.TextView>(R.id.tv_price).text.toString())
        // The pay button lives in the dialog's window, so the click goes through its decor view.
        dialog.window!!.decorView.click(R.id.tv_pay)
        assertEquals(mapOf("agentType" to "2", "payWay" to "2"), Shop.server.received("/cyvoza/prinpalPay/pay").single().form)
        // the pay request went to the WeChat SDK (which, without the WeChat app here, sends it no further)
        assertEquals(1, ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").count { it.msg.startsWith("sendReq") })
        return web
    }

    /**
     * Builds a PayResp with the given error code and the prepay id from payUpgrade's answer, and
     * starts WXPayEntryActivity with the intent weChatAnswer makes from it. Shop.settle then runs
     * the pending work, so the app's reaction is in place for the asserts.
     */
    private fun payAnswer(errCode: Int) {
        val resp = PayResp().apply { this.errCode = errCode; prepayId = "wx201410272009395522657a690389285100" }
        Robolectric.buildActivity(WXPayEntryActivity::class.java, weChatAnswer(resp)).setup()
        Shop.settle()
    }

    @Test
    fun aPaidChargeOpensThePayResultPage() {
        login(0)
        val main = openMain()
        payUpgrade(main)
        payAnswer(BaseResp.ErrCode.ERR_OK)

        // ERR_OK leads to one result request for chargeId 55, and the pay result page is pushed on
        // top.
        assertTrue(main.topFragment is PrincipalPayResultFragment)
        assertEquals("55", Shop.server.received("/cyvoza/prinpalPay/result").single().form["chargeId"])
        val page = main.topView()
        assertEquals("恭喜您成为星级代言人", page.text(R.id.tv_agrade))
        assertEquals("官方专属管家微信：shop_helper01", page.text(R.id.tv_wechat_num))
        assertEquals(View.GONE, page.findViewById<View>(R.id.ll_empty_recommed).visibility)
    }

    @Test
    fun anUnpaidChargeStaysOnThePage() {
        login(0)
        val main = openMain()
        val web = payUpgrade(main)
        payAnswer(BaseResp.ErrCode.ERR_USER_CANCEL)

        assertEquals("未支付成功", ShadowToast.getTextOfLatestToast())
        // A cancelled payment keeps the same web fragment on top, leaves Global.chargeId at 0 and
        // sends no result request.
        assertTrue(main.topFragment === web)
        assertEquals(0, Global.chargeId)
        assertTrue(Shop.server.received("/cyvoza/prinpalPay/result").isEmpty())
    }
}
