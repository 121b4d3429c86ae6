/*
 * Binds the presale home row that lists brands with new arrivals. convert gives the row's nested
 * RecyclerView a horizontal LinearLayoutManager and a CommonAdapter over the item's brands. Each
 * brand cell shows the new-arrival count, name and logo. Tapping a cell opens GoodListFragment for
 * that brand id, then sends an analytics event built from getMyCpMap.
 */
package com.cyvoza.app.ui.widget.presell

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.adapter.recyclerview.CommonAdapter
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.Brand
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.presell.PresellBrandItem
import com.cyvoza.app.ui.fragment.GoodListFragment
import com.cyvoza.app.utils.Utils
import com.umeng.analytics.MobclickAgent

/**
 * 预售首页的品牌列表（有上新的品牌列表）
 */
class ItemPresellBrand<T : BaseRecyclerItem> : ItemViewDelegate<T> {
    override fun isForViewType(item: T, position: Int): Boolean {
        return item is PresellBrandItem
    }

    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        if (holder != null) {
            val presellBrandItem = t as PresellBrandItem
            val rv_pre_sell_brands = holder.getView(R.id.rv_pre_sell_brands) as RecyclerView
            // The item view's context must be an Activity, or this cast throws.
            val linearLayoutManager = LinearLayoutManager(holder.convertView.context as Activity)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            rv_pre_sell_brands.layoutManager = linearLayoutManager
            // A new adapter is created on every bind, so a recycled row always shows the current
            // item's brands.
            rv_pre_sell_brands.adapter = object : CommonAdapter<Brand>(holder.convertView.context,
                    R.layout.item_presell_brand_item, presellBrandItem.brands) {
                // Inside this adapter, holder is the brand cell's own holder, not the outer row's.
                override fun convert(holder: ViewHolder?, t: Brand?, position: Int) {
                    if (holder != null) {
                        val brandInfo = t as Brand
                        val tv_pre_count = holder.getView(R.id.tv_pre_count) as TextView
                        val tv_pre_occord = holder.getView(R.id.tv_pre_occord) as TextView
                        val iv_brand_icon = holder.getView(R.id.iv_brand_icon) as ImageView
                        // Only the count is coloured red through the HTML font tag; a count of 12
                        // reads as the fixed text with 12 in red.
                        tv_pre_count.text = Html.fromHtml("最近上新约<font color=\"#FE3E4B\">" + brandInfo.count + "</font>款")
                        tv_pre_occord.text = brandInfo.brand_name
                        Global.displayImage(brandInfo.logo_path, iv_brand_icon)
                        // Setting the listener on every bind replaces any listener left on a
                        // recycled cell.
                        holder.convertView.setOnClickListener(View.OnClickListener {
                            val bundle = Bundle()
                            bundle.putInt("BRAND_ID", brandInfo.brand_id)
                            (holder.convertView.context as BaseActivity).start(GoodListFragment.newInstance(bundle))
                            // The brand id is added to the base parameters as a string before the
                            // event is logged.
                            val map = getMyCpMap(holder.convertView.context)
                            map.put("brand_id", brandInfo.brand_id.toString())
                            MobclickAgent.onEvent(holder.convertView.context, "presalepage_vist_new_brand", map)
                        })
                    }
                }
            }
        }
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_presell_brands
    }
    
    /**
     * Called from the nested adapter's click handler to get the base analytics parameters.
     */
    fun getMyCpMap(context: Context): HashMap<String, String> {
        return Utils.getBaseCpParams(context)
    }
}
