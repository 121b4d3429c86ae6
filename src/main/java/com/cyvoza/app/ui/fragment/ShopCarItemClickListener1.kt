/*
 * Item click handler for a BaseQuickAdapter list that reads the clicked row as GoodInfo and stores
 * its commodityId under the "ID" key in a Bundle. It then starts GoodDetailFragment with that
 * Bundle from the activity that hosts the RecyclerView.
 */
package com.cyvoza.app.ui.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.bean.GoodInfo

/** 商品详情的点击事件监听*/
class ShopCarItemClickListener1 : BaseQuickAdapter.OnItemClickListener {
    private val recyclerView: RecyclerView

    constructor(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // The item at position must be a GoodInfo, or the cast throws.
        val goodInfo = adapter.getItem(position) as GoodInfo
        val bundle = Bundle()
        bundle.putInt("ID", goodInfo.commodityId)
        // The RecyclerView's context must be a BaseActivity for start to be reachable.
        val activity = recyclerView.context as BaseActivity
        activity.start(GoodDetailFragment.newInstance(bundle))
    }
}
