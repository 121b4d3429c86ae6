/*
 * Binds a product's name, optional subtitle and a row of tag labels. refresh rebuilds the tag row
 * in a fixed order: a pre-sale label, then the fullCommodityTips text, then each labelList entry.
 * addLabel inflates one TextView per tag and spaces every tag after the first by 4dp.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.recycler.GoodDetailTitleItem
import kotlinx.android.synthetic.main.item_good_detail_info_title.view.*

class TitleLayout : FrameLayout {
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.item_good_detail_info_title, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_good_detail_info_title, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.item_good_detail_info_title, this)
    }

    fun refresh(goodDetailTitleItem: GoodDetailTitleItem) {

        tv_name.text = goodDetailTitleItem.commodityName

        goodDetailTitleItem.subtitle.let {
            // Only a non-blank subtitle makes tv_desc visible and sets its text.
            if (it.isNotBlank()) {
                tv_desc.visibility = View.VISIBLE
                tv_desc.text = it
            }
        }

        goodDetailTitleItem.labelList.let {
            // The row is hidden only when there are no labels and no pre-sale, so
            // fullCommodityTips on its own does not rebuild the row.
            if (it.isNullOrEmpty() && !goodDetailTitleItem.isPreSale) {
                ll_tag.visibility = View.GONE
            } else {
                // Clearing first keeps repeated refresh calls from stacking duplicate tags.
                ll_tag.removeAllViews()

                if (goodDetailTitleItem.isPreSale) {
                    val inflater =
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    addLabel(inflater, "预定", ll_tag)
                }

                goodDetailTitleItem.fullCommodityTips?.let {
                    if (it.isNotBlank()) {
                        val inflater =
                            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        addLabel(inflater, it, ll_tag)
                    }
                }

                if (!it.isNullOrEmpty()) {
                    it.forEach {
                        val inflater =
                            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        // List labels use type 2, the item_good_label layout, while the other tags
                        // use good_label. For example, pre-sale with tips "X" and labels [a, b]
                        // gives four children with left margins 0, 4dp, 4dp and 4dp.
                        addLabel(
                            inflater,
                            it,
                            ll_tag,
                            2
                        )
                    }
                }
            }
        }
    }

    private fun addLabel(
        layoutInflater: LayoutInflater,
        value: String,
        root: LinearLayout,
        type: Int = 1
    ) {
        val tv: TextView = if (type == 1)
            // Inflating against root with attachToRoot false gives the view
            // LinearLayout.LayoutParams without adding it, and the cast below relies on that.
            layoutInflater.inflate(
                R.layout.good_label,
                root,
                false
            ) as TextView else
            layoutInflater.inflate(
                R.layout.item_good_label,
                root,
                false
            ) as TextView
        (tv.layoutParams as LinearLayout.LayoutParams).let {
            // childCount is read before addView, so only the first tag gets no left margin.
            if (root.childCount != 0) it.leftMargin = Global.dp2px(4)
        }
        tv.run {
            text = value
            root.addView(this)
        }
    }

}
