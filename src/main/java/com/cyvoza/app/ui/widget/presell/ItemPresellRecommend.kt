/*
 * Shows the presell home page's recommendation block as a two-column staggered grid nested inside
 * an outer multi-type list. The delegate takes only PresellRecommendItem rows. On bind it copies
 * each recommend into a GoodInfo so that the shared GoodListAdapter, with the item_good_grid
 * layout, can display it. A tap opens GoodDetailFragment with the commodity id and a source label,
 * then sends an analytics event carrying the base params plus commodity_id.
 */
package com.cyvoza.app.ui.widget.presell

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.modle.bean.GoodInfo
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.presell.PresellRecommendItem
import com.cyvoza.app.ui.adapter.GoodListAdapter
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.utils.Utils
import com.umeng.analytics.MobclickAgent

/**
 * Desc: 预定首页商品推荐模块的adapter
 */
class ItemPresellRecommend<T : BaseRecyclerItem> : ItemViewDelegate<T> {
    override fun getItemViewLayoutId(): Int = R.layout.item_presell_recommend

    override fun isForViewType(item: T, position: Int) = item is PresellRecommendItem

    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        if (holder == null) return
        // The unchecked cast holds because isForViewType routes only PresellRecommendItem rows to
        // this delegate.
        val item: PresellRecommendItem = t as PresellRecommendItem

        val recyclerView = holder.getView(R.id.rv_pre_sell_recommend) as RecyclerView
        // The arguments mean two spans, and orientation 1 is StaggeredGridLayoutManager.VERTICAL,
        // so the cards fill two columns and the grid scrolls vertically.
        val mLayoutManager = StaggeredGridLayoutManager(2, 1)
        recyclerView.layoutManager = mLayoutManager
        val goodInfos = ArrayList<GoodInfo>()
        for (recommend in item.recommends) {
            // The arguments are positional, so their order must match GoodInfo's constructor.
            // Inventory is passed as a String, and labelList is copied into a mutable list.
            val goodInfo = GoodInfo(recommend.inventory.toString(), recommend.commodityId,
                    recommend.commodityName, recommend.logoPath, recommend.costPrice, recommend.dealPrice,
                    recommend.isActivity, recommend.isGroupCommodity, recommend.groupRequireNumber, recommend.groupPrice,
                    recommend.spikePrice, recommend.smallLablePict, recommend.labelList.toMutableList(), recommend.isPreSale,
                    recommend.fullCommodityTips, recommend.specialRemarks)
            goodInfos.add(goodInfo)
        }
        // The adapter is rebuilt on each bind from this item's recommends, so a recycled row never
        // shows stale data.
        val recommendAdapter = GoodListAdapter(R.layout.item_good_grid, goodInfos.toMutableList())
        recyclerView.adapter = recommendAdapter
        recommendAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                // Each adapter item is one of the GoodInfo objects built above, which is why the
                // cast holds.
                val good = adapter?.getItem(i) as GoodInfo
                val bundle = Bundle()
                bundle.putInt("ID", good.commodityId)
                bundle.putString("FROM", "预定首页")
                (holder.convertView.context as BaseActivity).start(GoodDetailFragment.newInstance(bundle))
                // Uses the row holder's context, not the clicked view's, both for the analytics
                // params and for the event.
                val cpMap = getMyCpMap(holder.convertView.context)
                cpMap["commodity_id"] = good.commodityId.toString()
                MobclickAgent.onEvent(holder.convertView.context, "presalepage_vist_recommend_good", cpMap)
            }

        }
    }

    fun getMyCpMap(context: Context): HashMap<String, String> {
        return Utils.getBaseCpParams(context)
    }


}
