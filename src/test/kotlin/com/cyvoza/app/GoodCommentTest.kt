/*
 * Checks the goods comment screens: the type tags that head the list, the rows, likes shared
 * between the list and the picture preview, the empty placeholder, and the older pair of
 * activities. The tall qualifier in @Config makes room for the tags and all rows to be laid out.
 * An activity started by a tap is built with Robolectric from the intent the starting activity
 * recorded, and Shop.settle() follows each setup so the screen's requests are answered before the
 * checks.
 */
package com.cyvoza.app

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvoza.app.photoview.view.CommentImagePreviewActivity
import com.cyvoza.app.ui.activity.GoodCommentActivity
import com.cyvoza.app.ui.activity.GoodCommentFragment
import com.cyvoza.app.ui.activity.GoodDetailActivity
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.utils.Utils
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** The goods' comments (GoodCommentFragment): tabs by type, list, like, big picture preview. */
@Config(qualifiers = "h3000dp")
class GoodCommentTest : AppTest() {

    private val commentPath = "/cyvoza/commodity/queryGoodRate"

    /** Opens the comments from the comment row of the goods recommended on the pre-sale tab. */
    private fun openComments(main: MainActivity): GoodCommentFragment {
        // The comment row sits inside comment_layout of the detail fragment; tapping it pushes the
        // comment fragment on top.
        val detail = openDetail(main)
        tap(detail.view!!.findViewById<View>(R.id.comment_layout).findViewById<View>(R.id.rl_comment))
        return main.topFragment as GoodCommentFragment
    }

    private fun GoodCommentFragment.list() = view!!.findViewById<RecyclerView>(R.id.recyclerView)

    /** The row of the comment at [index] (the tags are the list's header). */
    private fun RecyclerView.row(index: Int) = findViewHolderForAdapterPosition(index + 1)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun commentsFromTheDetailListByTypeTab() {
        login()
        val comments = openComments(openMain())
        val list = comments.list()
        val tags = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TagFlowLayout>(R.id.flow_type)
        // Adapter position 0 is the header that holds the tags, each a type name with its count.
        assertEquals(listOf("全部（12）", "有图（4）", "好评（10）", "物流快（10）"), texts(tags))
        assertEquals(listOf("小林", "保温效果很好"), listOf(list.row(0).text(R.id.tv_user_name), list.row(0).text(R.id.tv_content)))
        assertEquals("阿杰", list.row(1).text(R.id.tv_user_name))

        tap(tags.getChildAt(1))
        // The first load asks for type 0, and the second tag asks for type 1, with an empty
        // commodityCommentId and page 1 again.
        assertEquals(listOf("0", "1"), Shop.server.received(commentPath).map { it.form["type"] })
        val sent = Shop.server.received(commentPath).last().form
        assertEquals(listOf("101", "", "1"), listOf(sent["commodityId"], sent["commodityCommentId"], sent["page"]))
    }

    @Test
    fun aLikeInTheListOrInThePicturePreviewUpdatesThatComment() {
        login()
        val main = openMain()
        val list = openComments(main).list()
        // Liking row 0 sends its comment id, and the count shown becomes the server's 6.
        tap(list.row(0).findViewById<View>(R.id.ll_like))
        assertEquals("501", Shop.server.received("/cyvoza/commodity/like").single().form["commodityCommentId"])
        assertEquals("6", list.row(0).text(R.id.tv_like))

        // the picture preview of the first comment, liked again there (the server counts 6)
        val pictures = list.row(0).findViewById<RecyclerView>(R.id.rv_comment_pic)
        // Position 1 is the second picture, so the preview opens at 2/2 and shows that comment's
        // text and count.
        tap(pictures.findViewHolderForAdapterPosition(1)!!.itemView)
        val preview = Robolectric.buildActivity(CommentImagePreviewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(listOf("2/2", "保温效果很好", "6"), listOf(preview.findViewById<TextView>(R.id.tv_indicator)!!.text.toString(),
                preview.findViewById<TextView>(R.id.tv_content)!!.text.toString(), preview.findViewById<TextView>(R.id.tv_like)!!.text.toString()))
        tap(preview.findViewById<View>(R.id.ll_like)!!)
        assertEquals(2, Shop.server.received("/cyvoza/commodity/like").size)
        // unliked in the preview: the list shows it so, and the other comment keeps its own count
        assertEquals("喜欢", list.row(0).text(R.id.tv_like))
        assertEquals("3", list.row(1).text(R.id.tv_like))
    }

    @Test
    fun aTagWithoutCommentsShowsThePlaceholderBelowTheTags() {
        login()
        val comments = openComments(openMain())
        // The answer is set after the screen opened, so only the tag's request comes back empty.
        // The placeholder shows while the list stays visible with one item, its header.
        Shop.server.answer(commentPath, """{"success":true,"code":"200","msg":"","data":[]}""")
        val tags = comments.list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TagFlowLayout>(R.id.flow_type)
        tap(tags.getChildAt(1))
        assertEquals(View.VISIBLE, comments.view!!.findViewById<View>(R.id.ll_empty).visibility)
        assertEquals(View.VISIBLE, comments.list().visibility)
        assertEquals(1, comments.list().adapter!!.itemCount)
    }

    @Test
    fun theOlderDetailScreenOpensTheOlderCommentScreen() {
        login()
        // The older detail activity gets the goods id as the ID extra. Its comment row starts
        // GoodCommentActivity, which asks with commodityId 101 and has the same header offset.
        val detail = Robolectric.buildActivity(GoodDetailActivity::class.java,
                Intent(app, GoodDetailActivity::class.java).putExtra("ID", 101)).setup().get()
        Shop.settle()
        tap(detail.findViewById<View>(R.id.rl_comment)!!)
        val comments = Robolectric.buildActivity(GoodCommentActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        Shop.settle()
        assertEquals("101", Shop.server.received(commentPath).single().form["commodityId"])
        val list = comments.findViewById<RecyclerView>(R.id.recyclerView)!!
        assertEquals("保温效果很好", list.row(0).text(R.id.tv_content))
    }

    /**
     * isShown checks the view and its ancestors, so tags under a hidden parent drop out. Unlike
     * MyEntries.texts, blank texts are kept.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
