/*
 * Tests the comment screen, which the third row of the orders waiting for a comment starts, and
 * the commentPage form it submits. openComment returns the started CommentActivity. rate taps a
 * star by position; the tests fill rating, text and a picture, tap submit and read the one or two
 * forms sent. A failed answer leaves the activity open, while a success finishes it.
 */
package com.cyvoza.app

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.widget.EditText
import com.cyvoza.app.ui.activity.CommentActivity
import com.hedgehog.ratingbar.RatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Commenting on bought goods, from an order waiting for a comment. */
class CommentTest : OrderScreens() {

    private fun openComment(): CommentActivity {
        val page = shownPage(openOrders(R.id.ll_wait_comment))
        // The third row's red button starts CommentActivity, and started returns that activity as
        // launched from main.
        tap(row(page, 2).findViewById(R.id.tv_red_btn))
        return started(main)
    }

    /** Taps star [stars] of the rating bar. */
    private fun rate(bar: RatingBar, stars: Int) {
        val density = bar.resources.displayMetrics.density
        // For 4 stars at density 1.5, x = 3·26·1.5 + 5·1.5 = 124.5 px; y stays at 5 px.
        val x = (stars - 1) * 26 * density + 5 * density
        // A down and then an up at the same point make the tap; both use event time 0 and no meta
        // state.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5f, 0))
    }

    @Test
    fun commentSendsRatingTextAndPictures() {
        // The upload answer is set before the picture is picked; its path is what picPath later
        // carries.
        Shop.server.answer("/cyvoza/user/uploadFile", """{"success":true,"code":"200","msg":"","data":{"path":"http://dev.shop.example/upload/c1.jpg","pathList":[]}}""")
        val comment = openComment()
        val list = comment.findViewById<RecyclerView>(R.id.recyclerView)
        val goods = row(list, 0)
        assertEquals("保湿面霜", goods.text(R.id.tv_good_name))

        rate(goods.findViewById(R.id.ratingbar), 4)
        goods.findViewById<EditText>(R.id.et_message).setText("很滋润")
        // Tapping the first cell of the goods' picture list starts a picker for a result. The test
        // answers it with one temp file path under SELECTED_PHOTOS.
        tap(row(goods.findViewById(R.id.recyclerView), 0))
        val pick = shadowOf(comment).nextStartedActivityForResult
        val photo = File.createTempFile("comment", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(comment).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("SELECTED_PHOTOS", arrayListOf(photo.path)))
        // Lets the upload and the list update finish before the picture count is read.
        Shop.settle()
        // the picture comes before the "add" cell
        assertEquals(2, goods.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        // The second row's bar supplies logisticsScore, here 5, while the first row's gives
        // describeScore 4.
        rate(row(list, 1).findViewById(R.id.ratingbar), 5)
        tap(comment.findViewById(R.id.tv_submit))

        val sent = Shop.server.received("/cyvoza/commodity/commentPage").single().form
        // picPath is removed before the rest of the form is compared, and is checked on its own
        // below.
        assertEquals(mapOf("commodityOrderId" to "503", "comment[0].orderDetailId" to "9031", "comment[0].describeScore" to "4",
                "comment[0].content" to "很滋润", "comment[0].logisticsScore" to "5"), sent - "comment[0].picPath")
        // the pictures only, without the "add" cell
        assertEquals("http://dev.shop.example/upload/c1.jpg", sent["comment[0].picPath"])
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast())
        assertTrue(comment.isFinishing)
    }

    @Test
    fun emptyCommentIsSentAsItStands() {
        val comment = openComment()
        // The failing answer is set after opening, so only the first submit gets it.
        Shop.server.answer("/cyvoza/commodity/commentPage", """{"success":false,"code":"500","msg":"系统繁忙"}""")
        tap(comment.findViewById(R.id.tv_submit))
        // a failed answer keeps the screen for another try
        assertFalse(comment.isFinishing)

        Shop.server.answer("/cyvoza/commodity/commentPage", """{"success":true,"code":"200","msg":"评价成功"}""")
        tap(comment.findViewById(R.id.tv_submit))
        val sent = Shop.server.received("/cyvoza/commodity/commentPage").map { it.form }
        assertEquals(2, sent.size)
        // The second submit sends the untouched fields as they stand: scores 0, empty content and
        // empty picPath.
        assertEquals(mapOf("commodityOrderId" to "503", "comment[0].orderDetailId" to "9031", "comment[0].picPath" to "",
                "comment[0].describeScore" to "0", "comment[0].content" to "", "comment[0].logisticsScore" to "0"), sent[1])
        assertTrue(comment.isFinishing)
    }
}
