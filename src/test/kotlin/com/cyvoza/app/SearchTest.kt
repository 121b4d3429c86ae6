/*
 * Robolectric tests for search from the home tab. openSearch opens the main screen, taps the home
 * fragment's search box and stores the activity in main. Each search then posts a keyword form to
 * goodList and pushes a GoodListFragment. The history lives in the SEARCH_HISTORY preference as a
 * '#'-joined string, newest first. tags() reads the shown words back from a TagFlowLayout, so the
 * tests can compare the preference, the tags and the keywords the server received.
 */
package com.cyvoza.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.fragment.GoodListFragment
import com.cyvoza.app.ui.fragment.HomeFragment2
import com.cyvoza.app.ui.fragment.SearchFragment
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.Utils
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.util.ReflectionHelpers

/** Search from the home tab: hot and history keywords, then the results list. */
class SearchTest : AppTest() {

    /**
     * Path of the goods-list request; received(goodList) yields its posted forms in order.
     */
    private val goodList = "/cyvoza/commodity/queryCommodity"
    /**
     * Set by openSearch; the tests read topFragment from it and call onBackPressed on it.
     */
    private lateinit var main: MainActivity


    /** Opens the main screen and taps the home tab's search box; returns the search page's view. */
    private fun openSearch(): View {
        main = openMain()
        tap(main.mainFragment.childFragmentManager.fragments.first { it is HomeFragment2 }.view!!.findViewById(R.id.tv_search))
        return (main.topFragment as SearchFragment).view!!
    }

    /**
     * Each tag child must be a ViewGroup whose first child is the TextView; any other layout fails
     * the casts.
     */
    private fun View.tags(id: Int): List<String> = findViewById<TagFlowLayout>(id).let { flow ->
        (0 until flow.childCount).map { ((flow.getChildAt(it) as android.view.ViewGroup).getChildAt(0) as TextView).text.toString() }
    }

    private fun history() = PreferenceUtils.getString(app, "SEARCH_HISTORY")

    @Test
    fun aTypedKeywordIsSearchedAndKeptInTheHistory() {
        // Seeded before openSearch, so the search page finds two old words when it opens.
        PreferenceUtils.putString(app, "SEARCH_HISTORY", "坚果#茶叶")
        val search = openSearch()
        assertEquals("大家都在搜：保温杯", search.findViewById<EditText>(R.id.et_keyword).hint.toString())
        assertEquals(listOf("保温杯", "面膜", "坚果"), search.tags(R.id.flow_hot))
        assertEquals(listOf("坚果", "茶叶"), search.tags(R.id.flow_recently))

        search.findViewById<EditText>(R.id.et_keyword).setText("马克杯")
        tap(search.findViewById(R.id.tv_search))
        // The new word is put in front: 马克杯 + #坚果#茶叶.
        assertEquals("马克杯#坚果#茶叶", history())
        val results = main.topFragment as GoodListFragment
        assertEquals("马克杯", Shop.server.received(goodList).single().form["keyword"])
        // Three result rows come from the server's goods list answer.
        assertEquals(3, results.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals("马克杯", results.view!!.findViewById<TextView>(R.id.tv_search).text.toString())
    }

    @Test
    fun anEmptyBoxSearchesTheHotWordAndTagsSearchTheirWord() {
        val search = openSearch()
        // With nothing typed, the hot word shown in the hint is searched and saved.
        tap(search.findViewById(R.id.tv_search))
        assertEquals("保温杯", Shop.server.received(goodList).last().form["keyword"])
        assertEquals("保温杯", history())

        // Back pops the results and returns to the same search view; settle lets the pending work
        // finish.
        main.onBackPressed()
        Shop.settle()
        // back on the search page the history shows the new word; a hot tag and a history tag search theirs
        assertEquals(listOf("保温杯"), search.tags(R.id.flow_recently))
        // Child 1 of the hot flow is the second hot word, 面膜.
        tap(search.findViewById<TagFlowLayout>(R.id.flow_hot).getChildAt(1))
        assertEquals("面膜", Shop.server.received(goodList).last().form["keyword"])
        main.onBackPressed()
        Shop.settle()
        // History is now 面膜 then 保温杯, so child 1 is 保温杯.
        tap(search.findViewById<TagFlowLayout>(R.id.flow_recently).getChildAt(1))
        assertEquals("保温杯", Shop.server.received(goodList).last().form["keyword"])
        // a word already in the history keeps its place
        assertEquals("面膜#保温杯", history())

        tap(search.findViewById(R.id.iv_trashcan))
        assertEquals("", history())
        // Clearing empties both the preference string and the shown tags.
        assertEquals(emptyList<String>(), search.tags(R.id.flow_recently))
    }

    @Test
    fun theHistoryKeepsTheTenNewestWords() {
        // Seeds ten words, 词1 to 词10, joined by '#'.
        PreferenceUtils.putString(app, "SEARCH_HISTORY", (1..10).joinToString("#") { "词$it" })
        val search = openSearch()
        search.findViewById<EditText>(R.id.et_keyword).setText("新词")
        tap(search.findViewById(R.id.tv_search))
        // Adding 新词 would make eleven words, so the oldest, 词10, drops out and ten remain.
        assertEquals("新词#" + (1..9).joinToString("#") { "词$it" }, history())
    }

    @Test
    fun aSearchWithoutGoodsSaysSo() {
        // An empty data array makes the next search find no goods.
        Shop.server.answer(goodList, """{"success":true,"code":"200","msg":"","data":[]}""")
        val search = openSearch()
        search.findViewById<EditText>(R.id.et_keyword).setText("<无此物>")
        tap(search.findViewById(R.id.tv_search))
        val results = (main.topFragment as GoodListFragment).view!!
        // The content block is hidden and the empty block shown; the tip quotes the typed keyword
        // verbatim, angle brackets included.
        assertEquals(View.GONE, results.findViewById<View>(R.id.ll_content).visibility)
        assertEquals(View.VISIBLE, results.findViewById<View>(R.id.ll_empty).visibility)
        assertEquals("抱歉，没有找到与“<无此物>”相关的商品 您可以换个词再试试",
                results.findViewById<TextView>(R.id.tv_empty_tip).text.toString())
    }
}
