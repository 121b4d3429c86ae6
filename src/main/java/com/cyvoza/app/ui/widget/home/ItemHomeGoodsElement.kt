/*
 * Binds a home-page goods row for a GoodsElementItem that has at least one commodity. It picks a
 * layout manager from the element's layout code, copies each commodity into a GoodInfo, and sets a
 * new GoodListAdapter on the nested RecyclerView. Clicking a good builds a Bundle with the
 * commodity id and a "FROM" source label, then starts GoodDetailFragment from the hosting
 * BaseActivity.
 */
package com.cyvoza.app.ui.widget.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.modle.bean.GoodInfo
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.home.GoodsElementItem
import com.cyvoza.app.ui.adapter.GoodListAdapter
import com.cyvoza.app.ui.fragment.GoodDetailFragment

// 首页商品元素
class ItemHomeGoodsElement<T : BaseRecyclerItem> : ItemViewDelegate<T> {
    /**
     * Holds the adapter position of the latest convert call and is overwritten on each bind.
     */
    var position = 0
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_home_goods_element
    }

    override fun isForViewType(item: T, position: Int): Boolean {
        return item is GoodsElementItem
    }

    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        this.position = position
        holder?.let {

            val item = t as GoodsElementItem
            // When there are no commodities, the nested list is not touched at all.
            if (item.commodityInfos.isNotEmpty()) {
                val godos = holder.getView(R.id.rv_goods) as RecyclerView
                item.element.layout?.let {
                    if(it.isNotBlank()){
                        // Layout "1" gives a two-column vertical staggered grid, and any other
                        // non-blank code gives a vertical list. A null or blank code leaves
                        // whatever manager the view already has.
                        if(item.element.layout=="1"){
                            godos.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                        }else{
                            godos.layoutManager = LinearLayoutManager(holder.convertView.context)
                        }
                    }
                }
                val list = ArrayList<GoodInfo>()
                item.commodityInfos.forEach {
                    // Label objects are reduced to their names, and a null or empty labelList
                    // leaves this list empty.
                    val s = ArrayList<String>()
                    it.labelList?.let {
                        if (it.isNotEmpty()) {
                            it.forEach {
                                s.add(it.labelName)
                            }
                        }
                    }
                    list.add(GoodInfo(it.initialInventory.toString(), it.commodityId, it.commodityName, it.logoPath
                            , it.costPrice, it.dealPrice, it.isActivity, it.isGroupCommodity
                            , it.groupRequireNumber, it.groupPrice, it.spikePrice, it.smallLablePict, s.toMutableList(), it.isPreSale,it.fullCommodityTips,it.specialRemarks))
                }

                // A new adapter is made on each bind, so the click listener below reads from the
                // list built here.
                val listAdapter = GoodListAdapter(R.layout.item_good_grid, list.toMutableList())
                godos.adapter = listAdapter
                listAdapter.setOnItemClickListener { adapter, view, position ->
                    val item = adapter.getItem(position) as GoodInfo
                    val goodDetail = Bundle()
                    goodDetail.putInt("ID", item.commodityId)
                    goodDetail.putString("FROM","首页")
                   (view.context as BaseActivity).start(GoodDetailFragment.newInstance(goodDetail))
                }
            }

        }
    }

}
