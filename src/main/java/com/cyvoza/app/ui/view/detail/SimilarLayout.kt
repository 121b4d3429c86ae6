/*
 * Renders the similar-goods section of a good detail page as a FrameLayout that inflates its own
 * layout. refresh hides the section when there is nothing to show. Otherwise it wires a header
 * click that opens the goods list for the current commodity, and fills a horizontal list whose
 * item clicks open each good's detail page. Both navigations cast the view's context to
 * BaseActivity, so the view has to be hosted by one.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.bean.GoodDetailInfo
import com.cyvoza.app.modle.recycler.GoodDetailSimilarItem
import com.cyvoza.app.ui.adapter.DetailSimilarAdapter
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.ui.fragment.GoodListFragment
import com.cyvoza.app.utils.Utils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.item_good_detail_similar.view.*

class SimilarLayout : FrameLayout {

    // Every constructor inflates the same layout into this view, so rl_similar and rv_similar
    // resolve whichever constructor the inflater picks.
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.item_good_detail_similar, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_good_detail_similar, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_good_detail_similar, this)
    }

    fun refresh(goodDetailSimilarItem: GoodDetailSimilarItem, getCpMap: () ->HashMap<String, String>){

        // A null list and an empty list both collapse the whole section.
        if (goodDetailSimilarItem.similarList.isNullOrEmpty()) {
            rl_similar.visibility = View.GONE
        } else {
            rl_similar.visibility = View.VISIBLE
            Utils.setOnSingleClickListener(rl_similar) {
                // getCpMap is called at click time, so the event carries the parameters current
                // when tapped, not those at refresh.
                MobclickAgent.onEvent(context, "commodity_same", getCpMap())
                val bundle = Bundle()
                bundle.putInt("COMMODITY_ID", goodDetailSimilarItem.commodityId)
                (rl_similar.context as BaseActivity).start(GoodListFragment.newInstance(bundle))
            }

            // A new manager and adapter are built on every refresh, and the adapter gets its own
            // mutable copy of similarList.
            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = LinearLayout.HORIZONTAL
            rv_similar.layoutManager = linearLayoutManager
            val speakAdapter = DetailSimilarAdapter(R.layout.item_detail_similar, goodDetailSimilarItem.similarList.toMutableList())
            rv_similar.adapter = speakAdapter
            speakAdapter.setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as GoodDetailInfo.SimilarListBean
                val bundle = Bundle()
                // The detail page gets the tapped good's id under ID, while the list page above
                // gets the current commodity's id under COMMODITY_ID.
                bundle.putInt("ID", item.commodityId)
                (context as BaseActivity).start(GoodDetailFragment.newInstance(bundle))
            }
        }
    }
}
