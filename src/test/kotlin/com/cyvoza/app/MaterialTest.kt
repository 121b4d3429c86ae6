package com.cyvoza.app

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cyvoza.app.ui.activity.GoodDetailActivity
import com.cyvoza.app.ui.activity.MaterialActivity
import com.cyvoza.app.ui.activity.MaterialFragment
import com.cyvoza.app.ui.fragment.FindFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The materials of a goods (list, like, save), opened from the material tab of the goods
 * detail page; the find page.
 */
class MaterialTest : SpokesmanScreens() {

    private val store = "/cyvoza/material/materialStore"

    /** Opens a goods that has materials, and its material tab. */
    private fun openMaterials(): MaterialFragment {
        login()
        main = openMain()
        // isMaterial is set so the goods shows a material tab.
        val detail = openGoodsDetail { it.put("isMaterial", true) }
        val tabs = detail.findViewById<View>(R.id.good_tab_layout).findViewById<TabLayout>(R.id.tab_layout)
        // The material tab is found by its tag; single() fails if it is missing or appears twice.
        val material = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.tag == "素材" }
        tap(material.customView!!)
        return main.topFragment as MaterialFragment
    }

    @Test
    fun materialsOfAGoodsAreListedLikedAndCopied() {
        openMaterials()
        assertEquals("101", Shop.server.received(store).single().form["commodityId"])
        // the author's name is masked, the like button shows the count only once liked
        assertEquals("小***胖", text(row(R.id.recyclerView, 0), R.id.tv_good_name))
        assertEquals("喜欢", text(row(R.id.recyclerView, 0), R.id.tv_like))
        assertEquals("5", text(row(R.id.recyclerView, 1), R.id.tv_like))
        // The data file holds two materials, fewer than a page of 10, so load-more is off.
        assertFalse(loadMoreOn(topView.findViewById(R.id.refreshLayout)))

        tap(row(R.id.recyclerView, 0).findViewById(R.id.ll_like))
        assertEquals("301", Shop.server.received("/cyvoza/material/like").single().form["materialId"])
        // The count in the like answer replaces the button text.
        assertEquals("12", text(row(R.id.recyclerView, 0), R.id.tv_like))

        tap(row(R.id.recyclerView, 1).findViewById(R.id.ll_save))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Saving copies the material's text to the clipboard.
        assertEquals("送朋友很有面子", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    /**
     * Reads the refresh layout's private mEnableLoadMore field by reflection; this depends on that
     * field keeping its name.
     */
    private fun loadMoreOn(refresh: SmartRefreshLayout) =
            SmartRefreshLayout::class.java.getDeclaredField("mEnableLoadMore").apply { isAccessible = true }.getBoolean(refresh)

    /** Load-more stays on only after a full page of 10; the two materials of the data file are the last page. */
    @Test
    fun aFullPageOfTenLeavesLoadMoreOn() {
        // The two %d are filled with the same number, the material id and the content suffix.
        val item = """{"materialId":%d,"nickName":"小胖","content":"素材%d","picList":[],"isPoint":0,"pointCount":0}"""
        Shop.server.answer(store, """{"success":true,"code":"200","msg":"","data":[${(1..10).joinToString(",") { item.format(it, it) }}]}""")
        openMaterials()
        assertEquals(10, topView.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertTrue(loadMoreOn(topView.findViewById(R.id.refreshLayout)))
    }

    @Test
    fun aLikeAnswerWithoutACountLeavesTheRowAsItWas() {
        Shop.server.answer("/cyvoza/material/like", """{"success":true,"code":"200","msg":""}""")
        openMaterials()
        tap(row(R.id.recyclerView, 0).findViewById(R.id.ll_like))
        assertEquals("喜欢", text(row(R.id.recyclerView, 0), R.id.tv_like))
    }

    /** The older goods page (GoodDetailActivity, opened by a web page's skipDetail) opens the materials as an activity. */
    @Test
    fun theOlderGoodsDetailActivityOpensTheMaterialsActivity() {
        login()
        val intent = Intent(app, GoodDetailActivity::class.java).putExtra("ID", 101)
        val detail = Robolectric.buildActivity(GoodDetailActivity::class.java, intent).setup().get()
        Shop.settle()
        detail.findViewById<View>(R.id.tv_material)!!.performClick()
        // The materials screen is built from the intent the detail page started, so its ID extra
        // must reach the request.
        val materials = Robolectric.buildActivity(MaterialActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        Shop.settle()
        assertEquals("101", Shop.server.received(store).single().form["commodityId"])
        assertEquals("小***胖", text(row(R.id.recyclerView, 0, materials.window.decorView), R.id.tv_good_name))
    }

    /** Nothing in the app starts the find page, so it is started here on the main screen; each load sends the ids the last one showed. */
    @Test
    fun theFindPageListsGoodsAndSendsTheIdsItShowedLast() {
        main = openMain()
        // The page is started twice; the first load sends "" and the second sends the ids the
        // first one showed.
        repeat(2) { main.start(FindFragment()); Shop.settle() }
        assertEquals(listOf("", "41,42"), Shop.server.received("/cyvoza/found/list").map { it.form["ids"] })
        assertEquals("羊毛围巾", text(row(R.id.recyclerView, 1), R.id.tv_name))
        tap(row(R.id.recyclerView, 0))
        // Tapping the first row opens the goods detail with that goods' ID, 41.
        assertEquals(41, shadowOf(main).nextStartedActivity.getIntExtra("ID", 0))
    }
}
