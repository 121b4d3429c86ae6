/*
 * Robolectric tests of the spokesman's withdrawal. withdrawal() logs in at grade 2, opens the "my"
 * tab, the asset page, one of its two entries and then the withdrawal link, leaving MainActivity
 * with a withdrawal fragment on top. Each test fills the page's fields, taps submit, and checks
 * the form the fake server received, the latest toast and the fragment on top afterwards.
 * Switching the dividend on (iv_rate) sends the amount through queryUserFundsInfo to a commit
 * page, or, for an unsigned user, through signHtml to a signing web page. SpokesmanPages holds the
 * navigation and view helpers that WebTest uses too.
 */
package com.cyvoza.app

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.cyvoza.app.SpokesmanPages.click
import com.cyvoza.app.SpokesmanPages.text
import com.cyvoza.app.SpokesmanPages.topView
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.ui.activity.AssetManagementFragment
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.activity.WithdrawalCommitFragment
import com.cyvoza.app.ui.activity.WithdrawalFragment
import com.cyvoza.app.ui.activity.WithdrawalFragment2
import com.cyvoza.app.ui.fragment.MyFragment
import com.cyvoza.app.utils.Utils
import com.solririo.daiyan.controller.app.GongMallWebFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Withdrawal from the spokesman's asset page (info, bank, amount checks, confirm, signing page). */
class WithdrawalTest : AppTest() {

    /** The spokesman's "my" tab, asset page, then the withdrawal of its income ([entry] ll_balance) or payment. */
    private fun withdrawal(entry: Int = R.id.ll_balance): MainActivity {
        login(2)
        val my = SpokesmanPages.my(openMain(), 2)
        my.requireView().click(R.id.ll_money_manager)
        val main = my.activity as MainActivity
        // topView() is read afresh for each tap, since each tap replaces the fragment on top.
        main.topView().click(entry)
        main.topView().click(R.id.tv_with_drawal)
        return main
    }

    @Test
    fun withdrawalToTheCardOnFileSendsTheAmountAndReturnsToTheAssetPage() {
        val main = withdrawal()
        val page = main.topView()
        assertTrue(main.topFragment is WithdrawalFragment)
        // The figures come from the fake server's answers: 1280.5 can be withdrawn, and a card
        // from the bank shown is on file.
        assertEquals("可提现金额：1280.5元", page.text(R.id.tv_money))
        assertEquals("招商银行", page.text(R.id.tv_bank))
        assertEquals("预计1-3个工作日到账", page.text(R.id.tv_tip_content))
        // only this page's rows and its one 提交: the other version's are not shown
        assertTrue(listOf(R.id.et_money, R.id.tv_province, R.id.tv_city, R.id.et_bank_branch, R.id.et_id_card, R.id.tv_help,
                R.id.tv_submit).none { page.findViewById<View>(it).isShown })

        // tv_all copies the full 1280.5 into the amount field; the test then overwrites it with
        // 100.
        page.click(R.id.tv_all)
        assertEquals("1280.5", page.text(R.id.et_amount))
        page.findViewById<EditText>(R.id.et_amount).setText("100")
        page.click(R.id.tv_login)

        // The whole form map is compared, so an extra or missing field fails. Name, ID number and
        // card number were never typed here, so they come from the server's account data.
        assertEquals(mapOf("amount" to "100", "name" to "张小明", "idNumber" to "110101199001011234",
                "bankNum" to "6225880212345678", "bankName" to "招商银行"),
                Shop.server.received("/cyvoza/agentPurse/finalSureTakeCash").single().form)
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast())
        assertTrue(main.topFragment is AssetManagementFragment)
    }

    @Test
    fun anEmptyOrZeroAmountOrAnUntickedProtocolSendsNothing() {
        val main = withdrawal()
        val page = main.topView()
        // An empty amount gives 请输入提现金额, which asks for an amount; 0.00 gives the
        // must-be-above-zero message.
        page.click(R.id.tv_login)
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast())
        page.findViewById<EditText>(R.id.et_amount).setText("0.00")
        page.click(R.id.tv_login)
        assertEquals("提现金额必须大于0元", ShadowToast.getTextOfLatestToast())
        // a lone decimal point counts as no amount
        page.findViewById<EditText>(R.id.et_amount).setText(".")
        page.click(R.id.tv_login)
        assertEquals("提现金额必须大于0元", ShadowToast.getTextOfLatestToast())

        // the protocol box only counts with the dividend switched on
        page.click(R.id.ll_protocol)
        page.click(R.id.iv_rate)
        page.findViewById<EditText>(R.id.et_amount).setText("100")
        page.click(R.id.tv_login)
        assertEquals("请勾选同意《电签协议》", ShadowToast.getTextOfLatestToast())
        assertTrue(main.topFragment is WithdrawalFragment)
        // Matching "Sure" covers both submit endpoints, finalSureTakeCash and sureTakeCash.
        assertTrue(Shop.server.received.none { it.path.startsWith("/cyvoza/agentPurse/") && it.path.contains("Sure") })
    }

    @Test
    fun aSignedUserWithDividendConfirmsTheTaxOnTheCommitPage() {
        val main = withdrawal()
        val page = main.topView()
        // With the dividend on, submit sends the amount to queryUserFundsInfo and opens the commit
        // page instead of withdrawing.
        page.click(R.id.iv_rate)
        page.findViewById<EditText>(R.id.et_amount).setText("100")
        page.click(R.id.tv_login)

        assertTrue(main.topFragment is WithdrawalCommitFragment)
        assertEquals("100", Shop.server.received("/cyvoza/agentPurse/queryUserFundsInfo").single().form["amount"])
        val commit = main.topView()
        // Worked figures: 100 withdrawn, 20 tax, and 100 − 20 = 80 received, each shown with ¥ and
        // one decimal.
        assertEquals(listOf("¥100.0", "-¥20.0", "¥80.0"),
                listOf(commit.text(R.id.tv_amount), commit.text(R.id.tv_tax), commit.text(R.id.tv_income)))
        commit.click(R.id.tv_login)
        // The commit page's own submit sends sureTakeCash, not the finalSureTakeCash of the plain
        // path.
        assertEquals("100", Shop.server.received("/cyvoza/agentPurse/sureTakeCash").single().form["amount"])
        assertEquals("提现成功，请等待到账", ShadowToast.getTextOfLatestToast())
        assertTrue(main.topFragment is AssetManagementFragment)
    }

    @Test
    fun anUnsignedUserWithDividendSignsOnTheWebPageWhichLeadsBackToTheWithdrawal() {
        // This answer marks the user as unsigned, with no bank name and signId 9, and gives 请先签约
        // (sign first) as the special notice.
        Shop.server.answer("/cyvoza/agentPurse/modelsOperatPage", """{"success":true,"code":"200","msg":"","data":{
            "bankName":"","signId":9,"useAmount":88.0,"isSign":false,"noticeCommon":"普通说明","noticeSpecial":"请先签约"}}""")
        val main = withdrawal()
        val page = main.topView()
        // With no bank name, the page shows the add-bank form, whose name, ID, card and bank
        // fields the test fills.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ll_add_bank).visibility)
        page.findViewById<EditText>(R.id.et_name).setText("王五")
        page.findViewById<EditText>(R.id.et_name_code).setText("440101199303031234")
        page.findViewById<EditText>(R.id.et_bank_code).setText("6217000011112222")
        page.click(R.id.rl_bank)
        // pickOption(2) picks the third bank in the picker's list, the one the next line expects.
        SpokesmanPages.pickOption(2)
        assertEquals("中国建设银行", page.text(R.id.tv_bank_add))
        page.click(R.id.iv_rate)
        assertEquals("请先签约", page.text(R.id.tv_tip_content))
        page.findViewById<EditText>(R.id.et_amount).setText("50")
        page.click(R.id.tv_login)

        // signId 9 from the answer goes out with the typed details; the page then loads the
        // signing URL that the server returns.
        assertEquals(mapOf("signId" to "9", "name" to "王五", "idNumber" to "440101199303031234",
                "bankNum" to "6217000011112222", "bankName" to "中国建设银行"),
                Shop.server.received("/cyvoza/mineTaobao/signHtml").single().form)
        val sign = main.topFragment as GongMallWebFragment
        val web = sign.requireView().findViewById<WebView>(R.id.wv)
        assertEquals("https://sign.example/contract?signId=7", shadowOf(web).lastLoadedUrl)

        // once signed, the page goes on to the withdrawal preview, which the app opens natively
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://dev.shop.example/cyvoza/mini/takeCashPreview")
        Shop.settle()
        assertTrue(main.topFragment is WithdrawalFragment)
        // Only fragments in fl_container count; the list shows the signing page removed and a
        // single withdrawal page above the asset page.
        assertEquals(listOf("MainFragment", "AssetManagementFragment", "WithdrawalFragment"),
                main.supportFragmentManager.fragments.filter { it.id == R.id.fl_container }.map { it.javaClass.simpleName })
    }

    @Test
    fun paymentWithdrawalSendsTheSavedAccount() {
        val main = withdrawal(R.id.ll_withdrawal)
        assertTrue(main.topFragment is WithdrawalFragment2)
        val page = main.topView()
        // This page formats the figure as 560.00, with a half-width colon, unlike the first page's
        // 1280.5.
        assertEquals("可提现金额:560.00元", page.text(R.id.tv_money))
        assertEquals("中国工商银行", page.text(R.id.tv_bank))
        page.click(R.id.tv_all)
        page.findViewById<EditText>(R.id.et_bank_code).setText("")
        page.click(R.id.tv_submit)
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast())
        page.findViewById<EditText>(R.id.et_bank_code).setText("6222020200001234")
        page.click(R.id.tv_submit)

        // The amount sent is 560, the full balance tv_all filled in. The account fields use this
        // page's own names: accountNo, accountName and idCard.
        assertEquals(mapOf("amount" to "560", "accountNo" to "6222020200001234", "accountName" to "李小红",
                "bankName" to "中国工商银行", "idCard" to "310101199202021234"),
                Shop.server.received("/cyvoza/agentPurse/getUserMineWalletDetail").single().form)
        assertEquals("货款提现申请已提交", ShadowToast.getTextOfLatestToast())
        assertTrue(main.topFragment is AssetManagementFragment)
    }
}

/** Ways into the spokesman's pages, and view taps, that their tests share. */
internal object SpokesmanPages {

    /** Taps the "my" tab of [main] for a logged-in user whose profile says [grade]. */
    fun my(main: MainActivity, grade: Int): MyFragment {
        // The userinfo answer is set before the tap, so whatever request the tab makes gets
        // agentGrade [grade].
        Shop.server.answer("/cyvoza/user/userinfo", """{"success":true,"code":"200","msg":"","data":{"agentGrade":$grade,
            "accountName":"13800138000","nickName":"小林","logoPath":"http://dev.shop.example/img/head-1.png","balance":"1280.50",
            "integral":300,"inviteCode":"A1B2C3","collectCount":3,"couponCount":2,"memberShipNotes":"代言人专享"}}""")
        // Child 4 of the five in the bottom bar is the "my" tab.
        tap(main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(4))
        // single() fails unless exactly one visible MyFragment sits among the main fragment's
        // children.
        return main.mainFragment.childFragmentManager.fragments
                .single { it is MyFragment && !it.isHidden } as MyFragment
    }

    /** Chooses the option at [index] in the picker on screen and confirms it. */
    fun pickOption(index: Int) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        fun all(v: View): List<View> =
                if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf(v)
        // The first NumberPicker gets the index, then the 确定 (confirm) text is tapped; setValue on
        // its own notifies no value-change listener.
        all(root).filterIsInstance<NumberPicker>().first().value = index
        tap(all(root).filterIsInstance<TextView>().first { it.text == "确定" })
    }

    /**
     * This fails with a ClassCastException if the top fragment is not a BaseFragment.
     */
    fun MainActivity.topView() = (topFragment as BaseFragment).requireView()

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()


    /** Taps the view [id] inside this one. */
    fun View.click(id: Int) = tap(findViewById(id))
}
