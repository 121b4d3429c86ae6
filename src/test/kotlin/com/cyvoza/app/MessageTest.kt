/*
 * Checks the message centre and its lists against the stub server. openCentre logs in, opens the
 * main activity, taps the message icon on the my page and stores the activity in main, which top()
 * and list() read to reach the top fragment's view. A kind's row in the centre opens a paged list
 * of that kind, and a notice opens its content in a web view. The older list activity and the home
 * page icon lead to the same screens.
 */
package com.cyvoza.app

import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import com.cyvoza.app.ui.activity.LoginOptionFragment
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.activity.MessageCenterFragment
import com.cyvoza.app.ui.activity.MsgContentActivity
import com.cyvoza.app.ui.activity.MsgContentFragment
import com.cyvoza.app.ui.activity.MsgListActivity
import com.cyvoza.app.ui.activity.MsgListFragment
import com.cyvoza.app.ui.activity.WebFragment
import com.cyvoza.app.ui.fragment.HomeFragment2
import com.cyvoza.app.ui.fragment.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The message centre (my page or home page), the lists by kind, a notice's content. */
class MessageTest : AppTest() {

    /**
     * Set by openCentre or at the start of a test. top() and list() throw until it is set.
     */
    private lateinit var main: MainActivity

    /**
     * Requires the top fragment to be a support-library Fragment with a view.
     */
    private fun top() = (main.topFragment as android.support.v4.app.Fragment).view!!

    private fun homeMessageIcon() = (main.topFragment as MainFragment).findFragment(HomeFragment2::class.java)!!
            .view!!.findViewById<View>(R.id.fl_message)

    private fun list(id: Int) = top().findViewById<RecyclerView>(id)

    private fun openCentre(): View {
        login()
        main = openMain()
        tap(MyEntries.open(main).findViewById(R.id.iv_msg))
        assertTrue(main.topFragment is MessageCenterFragment)
        return top()
    }

    @Test
    fun centreOpensTheNoticesAndANoticesContent() {
        val centre = openCentre()
        val rows = centre.findViewById<RecyclerView>(R.id.rv_center_list)
        assertEquals(listOf("代言活动", "2024-04-28", "五一代言狂欢，佣金翻倍"), MyEntries.texts(MyEntries.row(rows, 0)))
        assertEquals(listOf("代言公告", "2024-06-05", "关于端午节发货安排的公告"), MyEntries.texts(MyEntries.row(rows, 1)))

        tap(MyEntries.row(rows, 1))
        assertTrue(main.topFragment is MsgListFragment)
        // Row 1, announcements, asks for type 2, page 1 and 10 rows, and nothing else, since the
        // whole form is compared.
        assertEquals(mapOf("type" to "2", "page" to "1", "rows" to "10"),
                Shop.server.received("/cyvoza/sysMessage/sysMessagePage").single().form)
        assertTrue(MyEntries.texts(top()).contains("代言公告"))
        val notices = list(R.id.recyclerView)
        assertEquals(listOf("2024-06-05 09:00", "关于端午节发货安排的公告", "查看详情"), MyEntries.texts(MyEntries.row(notices, 0)))
        // a notice without content has no detail link
        assertEquals(View.GONE, MyEntries.row(notices, 1).findViewById<View>(R.id.rl_detail).visibility)

        tap(MyEntries.row(notices, 0).findViewById(R.id.tv_detail))
        assertTrue(main.topFragment is MsgContentFragment)
        // The content screen posts the notice's id, 71, to sendMessage and loads the text into the
        // WebView as data rather than from a URL.
        assertEquals("71", Shop.server.received("/cyvoza/order/sendMessage").single().form["messageId"])
        assertTrue(MyEntries.texts(top()).contains("关于端午节发货安排的公告"))
        val page = shadowOf(top().findViewById<WebView>(R.id.wv)).lastLoadDataWithBaseURL
        assertTrue(page.data.contains("端午期间仓库正常发货"))
    }

    @Test
    fun aFullPageOfNoticesAsksForTheNextAtItsEnd() {
        val path = "/cyvoza/sysMessage/sysMessagePage"
        val notice = """{"messageId":71,"title":"公告","content":"","createTime":"2024-06-05 09:00","url":""}"""
        // Ten notices fill a page, matching the 10 rows asked for.
        Shop.server.answer(path, """{"success":true,"code":"200","msg":"","data":[${List(10) { notice }.joinToString(",")}]}""")
        tap(MyEntries.row(openCentre().findViewById(R.id.rv_center_list), 1))
        // Reaching row 9, the last row of the page, is what asks for page 2; the returned row is
        // not used.
        MyEntries.row(list(R.id.recyclerView), 9)
        Shop.settle()
        // Pages asked, in order: 1 on opening and 2 after the end is reached.
        assertEquals(listOf("1", "2"), Shop.server.received(path).map { it.form["page"] })
    }

    @Test
    fun theOlderNoticeListOpensANoticesContentFromItsDetailLink() {
        login()
        // TYPE 2 is the same announcements kind as the centre's second row.
        val notices = Robolectric.buildActivity(MsgListActivity::class.java,
                Intent(app, MsgListActivity::class.java).putExtra("TYPE", 2)).setup().get()
        Shop.settle()
        tap(MyEntries.row(notices.findViewById(R.id.recyclerView), 0).findViewById(R.id.tv_detail))
        // The activity version starts MsgContentActivity with the notice's id in the ID extra
        // instead of pushing a fragment.
        val content = shadowOf(notices).nextStartedActivity
        assertEquals(MsgContentActivity::class.java.name, content.component!!.className)
        assertEquals(71, content.getIntExtra("ID", 0))
    }

    @Test
    fun homeMessageIconOpensTheCentreWhoseActivitiesOpenTheirPage() {
        main = openMain()
        // While logged out, the icon leads to the login options, and going back returns to the
        // home page.
        tap(homeMessageIcon())
        assertTrue(main.topFragment is LoginOptionFragment)
        main.onBackPressed()
        Shop.settle()

        login()
        tap(homeMessageIcon())
        assertTrue(main.topFragment is MessageCenterFragment)
        // This activities answer carries a url, which tapping the row opens in a WebFragment.
        Shop.server.answer("/cyvoza/sysMessage/sysMessagePage", """{"success":true,"code":"200","msg":"","data":[
            {"messageId":81,"title":"五一代言狂欢","content":"佣金翻倍","logoPath":"","createTime":"2024-04-28 10:00","url":"http://dev.shop.example/act/51"}]}""")
        tap(MyEntries.row(list(R.id.rv_center_list), 0))
        // Row 0, activities, asks for type 1.
        assertEquals("1", Shop.server.received("/cyvoza/sysMessage/sysMessagePage").single().form["type"])
        assertEquals(listOf("2024-04-28 10:00", "五一代言狂欢", "佣金翻倍"), MyEntries.texts(MyEntries.row(list(R.id.recyclerView), 0)))

        tap(MyEntries.row(list(R.id.recyclerView), 0))
        assertTrue(main.topFragment is WebFragment)
        assertEquals("http://dev.shop.example/act/51", (main.topFragment as WebFragment).arguments!!.getString("URL"))
    }

    @Test
    fun notificationsOffShowTheHintThatOpensTheSettings() {
        // Notifications are turned off before the centre is opened.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val centre = openCentre()
        val hint = centre.findViewById<View>(R.id.ll_top_hint)
        assertEquals(View.VISIBLE, hint.visibility)
        tap(centre.findViewById(R.id.tv_open))
        // The hint's open button starts this app's details settings for a result, using a package:
        // URI.
        val settings = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + app.packageName, settings.data.toString())

        // The close button only hides the hint.
        tap(centre.findViewById(R.id.iv_finish))
        assertEquals(View.GONE, hint.visibility)
    }
}
