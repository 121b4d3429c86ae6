/*
 * Tests the endorsement points entry on the my page and the points mall web page it opens.
 * pointsMall logs in a grade 2 user, checks the 300 points shown, and taps through to
 * IntegralWebFragment; both tests start from there. The first test checks how the login token
 * reaches the page: a request header, a cookie for the mall address, and a user agent suffix. The
 * second drives the WebViewClient's page-finished callback and the page's wxShare bridge method.
 * It checks on which pages the share button shows, and which link is shortened and then copied.
 */
package com.cyvoza.app

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import com.cyvoza.app.SpokesmanPages.click
import com.cyvoza.app.SpokesmanPages.text
import com.cyvoza.app.ui.activity.IntegralWebFragment
import com.cyvoza.app.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Endorsement points: the points shown on the "my" page and the points mall web page. */
class PointsTest : AppTest() {

    /**
     * The mall address is both the loaded page and a page on which share is offered.
     */
    private val mall = "http://dev.shop.example/cyvoza/integralHome/integralMall"

    private fun pointsMall(): IntegralWebFragment {
        login(2)
        val my = SpokesmanPages.my(openMain(), 2).requireView().findViewById<View>(R.id.ll_daiyan_service)
        assertEquals("300", my.text(R.id.tv_integral))
        my.click(R.id.ll_integral)
        // The page opens as the top fragment of the MainActivity that holds the my page.
        return (my.context as MainActivity).topFragment as IntegralWebFragment
    }

    @Test
    fun thePointsMallOpensWithTheUsersToken() {
        val page = pointsMall()
        val web = page.requireView().findViewById<WebView>(R.id.wv)
        // The mall is loaded with the login token as an X-Access-Token header.
        assertEquals(mall, shadowOf(web).lastLoadedUrl)
        assertEquals(mapOf("X-Access-Token" to "token-1"), shadowOf(web).lastAdditionalHttpHeaders)
        // The same token is set as a cookie for the mall address.
        assertEquals("X-Access-Token=token-1", CookieManager.getInstance().getCookie(mall))
        assertTrue(web.settings.userAgentString.endsWith(" #android"))
    }

    @Test
    fun theMallOffersItsShareOnlyOnWhitelistedPagesAndSharesWhatThePageSet() {
        val page = pointsMall()
        val web = page.requireView().findViewById<WebView>(R.id.wv)
        val share = page.requireView().findViewById<View>(R.id.my_tool_bar_right_first)
        // A finished page outside the mall hides the share button.
        shadowOf(web).webViewClient.onPageFinished(web, "http://dev.shop.example/cyvoza/integralHome/rules")
        assertEquals(View.GONE, share.visibility)
        // A mall address with a query string still shows share.
        shadowOf(web).webViewClient.onPageFinished(web, "$mall?tab=2")
        assertEquals(View.VISIBLE, share.visibility)

        // the page hands over what to share through the JS bridge
        page.wxShare("积分商城", "好物兑换", "", "$mall?inviteId=1001")
        tap(share)
        // The link option sends the long link to the shortener, and the short link it returns is
        // put on the clipboard.
        ShadowDialog.getLatestDialog().window!!.decorView.click(R.id.ll_link)
        assertEquals("$mall?inviteId=1001", Shop.server.received("/api/init").single().form["longUrl"])
        assertEquals("http://s.example/aB3d",
                (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString())
    }
}
