/*
 * Fills the review block of a product detail screen with the review count and a horizontal row of
 * review previews, and sends taps to the full review page. refresh stores the caller's map
 * supplier before it wires the listeners, so goToComment can read that supplier later, when a tap
 * happens. Both the header tap and a preview tap go through goToComment. It logs an analytics
 * event, then starts the review fragment with the product id and its review, picture and praise
 * counts.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.bean.GoodDetailInfo
import com.cyvoza.app.modle.recycler.GoodDetailCommentItem
import com.cyvoza.app.ui.activity.GoodCommentFragment
import com.cyvoza.app.ui.adapter.DetailCommentAdapter
import com.cyvoza.app.utils.Utils
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.item_good_detail_comment.view.*

/**
 * 商品评论
 */
class CommentLayout : FrameLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Kept as a supplier so the analytics map is built at tap time, not at refresh. It stays null
    // until refresh runs, and then null is passed as the map.
    private var getCpMap: (() -> HashMap<String, String>)? = null

    init {
        View.inflate(context, R.layout.item_good_detail_comment, this)
    }

    fun refresh(goodDetailCommentItem: GoodDetailCommentItem, getCpMap: (() -> HashMap<String, String>)) {
        this.getCpMap = getCpMap

        tv_comment_count.text = "商品评价（" + goodDetailCommentItem.evaluation.evaluationCount + "）"
        with(Utils) {
            rl_comment.setOnSingleClickListener { goToComment(goodDetailCommentItem, null) }
        }

        // An empty review list hides the row and leaves only the header with its count.
        if (goodDetailCommentItem.evaluation.list.isNotEmpty()) {
            rv_content.visibility = View.VISIBLE
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            rv_content.layoutManager = layoutManager
            rv_content.adapter = DetailCommentAdapter(R.layout.item_detail_comment, goodDetailCommentItem.evaluation.list.toMutableList())
                    .apply {
                        setOnItemClickListener { _, _, position ->
                            val item = getItem(position)
                            item as GoodDetailInfo.EvaluationItem
                            goToComment(goodDetailCommentItem, item.commodityCommentId)
                        }
                    }
        } else {
            rv_content.visibility = View.GONE
        }
    }

    private fun goToComment(goodDetailCommentItem: GoodDetailCommentItem, commodityCommentId: Int?) {
        // 统计
        MobclickAgent.onEvent(context, "commodity_comment", getCpMap?.invoke())

        val bundle = Bundle()
        bundle.putInt("commodityId", goodDetailCommentItem.commodityId)
        bundle.putInt("commentCount", goodDetailCommentItem.evaluation.evaluationCount)
        bundle.putInt("picCount", goodDetailCommentItem.evaluation.commentPicCount)
        bundle.putInt("niceCount", goodDetailCommentItem.evaluation.commentPraiseCount)

        // The header tap passes null, so the bundle lacks this key; a preview tap adds the id of
        // the tapped review.
        if (commodityCommentId != null) {
            bundle.putInt("commodityCommentId", commodityCommentId)
        }

        (context as BaseActivity).start(GoodCommentFragment.newInstance(bundle))
    }
}
