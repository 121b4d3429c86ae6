/*
 * Shows a product's promotions as a frame view. refresh groups the activities by type into one
 * text row per type. Tapping the area opens a bottom dialog that lists every activity on its own.
 * Each constructor inflates the same layout into this frame, so the synthetic views rl_promotion
 * and ll_promotion exist once construction ends. The click listener captures the item given to
 * refresh, so refresh must run before a tap, and each later call replaces the listener and
 * rebuilds the rows. In the dialog, an activity row leads to a product list and a product in its
 * strip leads to a detail screen; the dialog is dismissed first in both cases.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GoodDetailInfo
import com.cyvoza.app.modle.recycler.GoodDetailPromotionItem
import com.cyvoza.app.ui.adapter.DetailFullSubtractAdapter
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.ui.fragment.GoodListFragment
import com.cyvoza.app.ui.widget.BottomDialog
import com.cyvoza.app.utils.Utils

import kotlinx.android.synthetic.main.item_good_detail_promotion.view.*

class PromotionLayout : FrameLayout {

    // Passing this as the root attaches the inflated children directly under the frame, which is
    // what makes the synthetic view lookups in refresh resolve.
    constructor(context: Context?) : super(context) {
        View.inflate(getContext(), R.layout.item_good_detail_promotion,this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.item_good_detail_promotion,this)

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(getContext(), R.layout.item_good_detail_promotion,this)
    }

    fun refresh(goodDetailPromotionItem : GoodDetailPromotionItem){
        with(Utils) {
            rl_promotion.setOnSingleClickListener { _ ->
                showPromotionDialog(goodDetailPromotionItem)
            }
        }

        // Merge activities of the same type into a single line
        val filterList = mutableListOf<GoodDetailInfo.ActivityListBean>()
        // Activities of type 2 "A", type 3 "B" and type 2 "C" become two entries, type 2 "A  C"
        // and type 3 "B", in order of first appearance. New beans are created so that appending
        // names never changes the beans in activeList, which the dialog still shows one by one.
        goodDetailPromotionItem.activeList.forEach {
            val find = filterList.find { item-> item.activityType == it.activityType }
            find?.let { found ->
                found.activityName = found.activityName + "  " + it.activityName
            }?: run {
                val merged = GoodDetailInfo.ActivityListBean()
                merged.activityType = it.activityType
                merged.activityName = it.activityName
                filterList.add(merged)
            }
        }
        // Clearing first keeps repeated refresh calls from stacking duplicate rows.
        ll_promotion.removeAllViews()
        filterList.forEach {
            val tv = LayoutInflater.from(context).inflate(R.layout.item_good_detail_promotion_line, null) as TextView
            // Only types 2, 3 and 4 have their own label, and every other type, type 1 included,
            // gets the last one.
            val promotionName = when(it.activityType){
                2 -> "满额减"
                3 -> "满额赠"
                4 -> "满件赠"
                else -> "积分抵现"
            }
            // The label is shown in brackets in a fixed color, followed by two spaces and the
            // merged names.
            tv.text = Html.fromHtml("""<font color='#FF838B'>[$promotionName]</font>  ${it.activityName}""")
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Only rows after the first get a top margin, 16dp converted to pixels, so the first
            // row sits flush at the top.
            if(ll_promotion.childCount != 0) lp.topMargin = Global.dp2px(16)
            ll_promotion.addView(tv, lp)
        }
    }

    private fun showPromotionDialog(goodDetailPromotionItem : GoodDetailPromotionItem) {
        val dialog = BottomDialog(context, R.layout.dialog_promotion)
        dialog.show()

        val ivClose = dialog.findViewById(R.id.iv_close) as ImageView
        with(Utils) {
            ivClose.setOnSingleClickListener {
                dialog.dismiss()
            }
        }

        val llContainer = dialog.findViewById(R.id.ll_container) as LinearLayout
        // The container is emptied before rows are added, so it ends up holding exactly one row
        // per activity.
        llContainer.removeAllViews()
        goodDetailPromotionItem.activeList.forEach { activityListBean ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_promotion, llContainer, false)
            llContainer.addView(view)
            val tvActivityName = view.findViewById(R.id.tv_activity_name) as TextView
            val tvActivity = view.findViewById(R.id.tv_activity) as TextView
            val ivArrow = view.findViewById(R.id.arrow) as View
            val rv = view.findViewById(R.id.rv) as RecyclerView
            tvActivity.text = activityListBean.activityName
            val promotionName = when(activityListBean.activityType){
                2 -> "满额减"
                3 -> "满额赠"
                4 -> "满件赠"
                else -> "积分抵现"
            }
            tvActivityName.text = promotionName

            // Type 1 hides the arrow and gets no click handler. Types 3 and 4 open the product
            // list with FULL_ACTIVITY_ID and IS_FULL set to false. Any other type, type 2
            // included, passes the id under ACTIVITY_ID instead.
            when(activityListBean.activityType){
                1 -> {
                    ivArrow.visibility = View.GONE
                }
                3, 4 -> {
                    with(Utils) {
                        view.setOnSingleClickListener {
                            dialog.dismiss()
                            val args = Bundle()
                            args.putInt("FULL_ACTIVITY_ID", activityListBean.preferenActivityId)
                            args.putBoolean("IS_FULL", false)
                            (view.context as BaseActivity).start(GoodListFragment.newInstance(args))
                        }
                    }
                }
                else -> {
                    with(Utils) {
                        view.setOnSingleClickListener {
                            dialog.dismiss()

                            val args = Bundle()
                            args.putInt("ACTIVITY_ID", activityListBean.preferenActivityId)
                            (view.context as BaseActivity).start(GoodListFragment.newInstance(args))
                        }
                    }
                }
            }

            // The horizontal product strip is built only when list is non-null and non-empty, and
            // otherwise the RecyclerView is hidden so the row takes no space for it.
            val empty = activityListBean.list.isNullOrEmpty()
            if(!empty){
                val lm = LinearLayoutManager(context)
                lm.orientation = RecyclerView.HORIZONTAL
                rv.layoutManager = lm

                // The adapter gets its own mutable copy of the activity's products.
                val dataList = activityListBean.list.toMutableList()
                val full_subtract_adapter = DetailFullSubtractAdapter(
                    R.layout.item_detail_full_subtract,
                    dataList
                )
                full_subtract_adapter.setOnItemClickListener { adapter, view, position ->
                    dialog.dismiss()
                    // The tapped product is read back from the adapter by position, and its
                    // commodityId is converted to Int for the detail screen's ID argument.
                    val item = adapter.getItem(position) as GoodDetailInfo.FullSubtractGood
                    val args = Bundle()
                    args.putInt("ID", item.commodityId.toInt())
                    (context as BaseActivity).start(GoodDetailFragment.newInstance(args))
                }
                rv.adapter = full_subtract_adapter
            } else rv.visibility = View.GONE
        }
    }
}
