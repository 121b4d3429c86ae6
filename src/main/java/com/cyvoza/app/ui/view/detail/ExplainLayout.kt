/*
 * Shows a product's explanation entries as one summary row and, on a click, opens a bottom dialog
 * that lists each entry's name and content. refresh hides the row when there is nothing to show
 * and registers the click. The dialog is rebuilt from the same list each time it opens.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.GoodDetailInfo
import com.cyvoza.app.modle.recycler.GoodDetailExplainItem
import com.cyvoza.app.ui.widget.BottomDialog
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import kotlinx.android.synthetic.main.dialog_explain.*
import kotlinx.android.synthetic.main.item_explain.view.*
import kotlinx.android.synthetic.main.item_good_detail_explain.view.*

class ExplainLayout : FrameLayout {

    // Each constructor inflates the same layout into this frame, so the synthetic views that
    // refresh reads exist whichever constructor the inflater calls.
    constructor(context: Context?) : super(context) {
        inflate(context, R.layout.item_good_detail_explain, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.item_good_detail_explain, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.item_good_detail_explain, this)
    }

    fun refresh(goodDetailExplainItem: GoodDetailExplainItem) {
        // A null list and an empty list are treated alike: the whole row is hidden.
        if (goodDetailExplainItem.explainList == null || goodDetailExplainItem.explainList.isEmpty()) {
            rl_explain.visibility = View.GONE
        } else {
            rl_explain.visibility = View.VISIBLE
            val explainStringBuilder = StringBuilder()
            for (explainListBean in goodDetailExplainItem.explainList) {
                // Every name is followed by one space, so names A and B give "A B " with a
                // trailing space.
                explainStringBuilder.append(explainListBean.explainName).append(" ")
            }
            tv_explain.text = explainStringBuilder.toString()
        }
        // The listener is set in both branches; while the row is GONE it cannot be tapped.
        rl_explain.setOnSingleClickListener { showExplainDialog(goodDetailExplainItem.explainList) }
    }

    //打开详情的弹窗
    private fun showExplainDialog(list:List<GoodDetailInfo.ExplainListBean>) {
        BottomDialog(context, R.layout.dialog_explain).apply {
            show()
            // The list is cleared first. Then one item_explain row is inflated per bean without
            // attaching it, and is added by hand.
            ll_explain.removeAllViews()
            list.forEach {
                val view = LayoutInflater.from(this@ExplainLayout.context).inflate(R.layout.item_explain, ll_explain, false)
                ll_explain.addView(view)
                view.tv_explain_name.text = it.explainName
                view.tv_content.text = it.content
            }
            iv_close.setOnSingleClickListener { dismiss() }
            tv_finish.setOnSingleClickListener { dismiss() }

        }
    }

}
