/*
 * Checks the my tab for each account grade. myPage logs in with a grade, opens the main screen,
 * taps tab 4 and returns the visible MyFragment, either CommonMyFragment or SpokeMyFragment. The
 * grade in the server's profile decides which page appears, even against the one passed to login.
 * Tests therefore rewrite the stub profile text before opening. They then check the profile
 * values, order counts, team cards and service links the page fills in.
 */
package com.cyvoza.app

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.activity.WebFragment
import com.cyvoza.app.ui.fragment.CommonMyFragment
import com.cyvoza.app.ui.fragment.MyFragment
import com.cyvoza.app.ui.fragment.SpokeMyFragment
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** The "my" tab for a member and for a spokesman: profile, counts, services. */
class MyPageTest : AppTest() {

    /**
     * Tests replace exact substrings of this text, so the replaced fragments must match the file's
     * formatting character for character.
     */
    private val profile = File("stubs/shopserver/data/cyvoza/user/userinfo.json").readText()

    /** Opens the main screen for a user of [grade] and taps the "my" tab; returns the page shown. */
    private fun myPage(grade: Int): MyFragment {
        login(grade)
        val main = openMain()
        // performClick on the fifth bottom-bar child opens the my tab directly.
        main.findViewById<LinearLayout>(R.id.ll_bottom_bar).getChildAt(4).performClick()
        // the page's own taps come later than Utils' 400 ms guard allows
        ReflectionHelpers.setStaticField(Utils::class.java, "lastClickTime", 0L)
        Shop.settle()
        // Taken after settling, so the profile answer has already decided which MyFragment is
        // visible.
        return main.mainFragment.childFragmentManager.fragments.filterIsInstance<MyFragment>().single { it.isSupportVisible }
    }

    private fun MyFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aMemberSeesProfileCountsAndServices() {
        val page = myPage(0)
        assertTrue(page is CommonMyFragment)
        assertEquals("token-1", Shop.server.received("/cyvoza/user/userinfo").single().headers["X-Access-Token"])
        assertEquals("小林", page.text(R.id.tv_name))
        assertEquals("邀请码：A1B2C3", page.text(R.id.tv_invite_code))
        // Money is shown with two decimals, and the frozen bonus sentence embeds its amount the
        // same way.
        assertEquals("12.50", page.text(R.id.tv_amount))
        assertEquals("3", page.text(R.id.tv_collect))
        assertEquals("2", page.text(R.id.tv_coupon))
        assertEquals("会员权益>>", page.text(R.id.tv_vip_tip))
        assertEquals("你的分享已获得累计8.80冻结奖金", page.text(R.id.tv_freeze_fee))
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.ll_banner).visibility)
        // the order counts come from the second request, after the profile
        val orders = page.requireView().findViewById<View>(R.id.ll_order_card)
        assertEquals("2", orders.text(R.id.tv_wait_pay_count))
        // The to-receive badge is hidden in this data, while the to-pay and to-comment badges show
        // numbers.
        assertEquals(View.GONE, orders.findViewById<View>(R.id.tv_preceive_count).visibility)
        assertEquals("4", orders.text(R.id.tv_comment_count))
        assertEquals("300", page.text(R.id.tv_integral))
        assertEquals("代言工具", page.text(R.id.tv_tool))

        // the customer service entry opens the page the server names
        page.requireView().findViewById<View>(R.id.ll_help).performClick()
        Shop.settle()
        // The help entry opens a WebFragment on top whose URL argument is the address from the
        // server's data.
        val web = (page.activity as MainActivity).topFragment as WebFragment
        assertEquals("https://kefu.example/chat?id=3", web.arguments!!.getString("URL"))
    }

    @Test
    fun aSpokesmanSeesTheTeamSide() {
        // A grade-2 profile gives SpokeMyFragment, with the star team card shown and the VIP team
        // card hidden.
        Shop.server.answer("/cyvoza/user/userinfo", profile.replace("\"agentGrade\":0", "\"agentGrade\":2"))
        val page = myPage(2)
        assertTrue(page is SpokeMyFragment)
        val view = page.requireView()
        assertEquals("星级权益>>", page.text(R.id.tv_vip_tip))
        assertEquals("再邀请3位粉丝即可升级 >>", page.text(R.id.tv_vip_upgrade_tip))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_star_team).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_vip_team).visibility)
        assertEquals("680.00", page.text(R.id.tv_star_month_sale))
        assertEquals("100.00", page.text(R.id.tv_star_principal_balance))
        // the team card counts the whole network's fans, the own card the user's orders
        assertEquals("5", view.findViewById<View>(R.id.ll_team_order_card).text(R.id.tv_wait_pay_count))
        assertEquals("2", view.findViewById<View>(R.id.ll_order_card).text(R.id.tv_wait_pay_count))
        assertEquals("35", view.findViewById<View>(R.id.ll_daiyan_service_vip).text(R.id.tv_fans))
        // The invite count from the profile is saved to preferences as INVITE_COUNT.
        assertEquals(6, PreferenceUtils.getInt(app, "INVITE_COUNT"))

        // the header's second tab shows the spokesman part
        val tabs = view.findViewById<android.support.design.widget.TabLayout>(R.id.tabs)
        // Selecting the header's second tab swaps the bottom section from the common part to the
        // spokesman part.
        tabs.getTabAt(1)!!.select()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_spoke_bottom).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_common_bottom).visibility)
    }

    @Test
    fun theServersGradeSwapsThePageAndABlankNickShowsTheMaskedPhone() {
        // Login with grade 0 but a profile of grade 1 still yields SpokeMyFragment, and 1 is saved
        // as AGENT_GRADE. The empty nickname falls back to the phone with its middle four digits
        // masked.
        Shop.server.answer("/cyvoza/user/userinfo",
                profile.replace("\"agentGrade\":0", "\"agentGrade\":1").replace("\"nickName\":\"小林\"", "\"nickName\":\"\""))
        val page = myPage(0)
        assertTrue(page is SpokeMyFragment)
        assertEquals(1, PreferenceUtils.getInt(app, "AGENT_GRADE"))
        assertEquals("代言人权益>>", page.text(R.id.tv_vip_tip))
        assertEquals("138****8000", page.text(R.id.tv_name))
    }
}
