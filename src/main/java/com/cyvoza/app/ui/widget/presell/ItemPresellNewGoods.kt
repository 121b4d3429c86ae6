/*
 * Shows the presell home page's new-goods block as a horizontally scrolling list nested inside an
 * outer multi-type list. The delegate takes only PresellNewGoodItem rows, and on each bind it
 * gives the row's RecyclerView a fresh horizontal LinearLayoutManager and an anonymous
 * CommonAdapter over item.newGoods. Each inner card shows the sell point, publish date, name and
 * logo. Tapping a card opens GoodDetailFragment with the commodity id and a source label, then
 * sends an analytics event carrying the base params plus commodity_id.
 */
package com.cyvoza.app.ui.widget.presell

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.adapter.recyclerview.CommonAdapter
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.PublishLi
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.presell.PresellNewGoodItem
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.utils.Utils
import com.umeng.analytics.MobclickAgent

/**
 * Desc: 预定首页新品模块的adapter
 */
class ItemPresellNewGoods<T : BaseRecyclerItem> : ItemViewDelegate<T> {
    override fun getItemViewLayoutId(): Int = R.layout.item_presell_new_goods

    override fun isForViewType(item: T, position: Int) = item is PresellNewGoodItem

    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        if (holder == null) return
        // The unchecked cast holds because isForViewType routes only PresellNewGoodItem rows to
        // this delegate.
        val item: PresellNewGoodItem = t as PresellNewGoodItem

        val recyclerView = holder.getView(R.id.rv_pre_sell_new_goods) as RecyclerView

        // The holder's context must be an Activity for this cast to succeed.
        val layoutManager = LinearLayoutManager(holder.convertView.context as Activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager

        // The layout manager and adapter are rebuilt on every bind, so a recycled row always shows
        // the current item's newGoods.
        recyclerView.adapter = object : CommonAdapter<PublishLi>(holder.convertView.context, R.layout.item_presell_new_good_item, item.newGoods) {
            override fun convert(holder: ViewHolder?, li: PublishLi?, i: Int) {
                if (holder == null) return
                li as PublishLi
                val title = holder.getView(R.id.tv_good_title) as TextView
                val content = holder.getView(R.id.tv_good_content) as TextView
                val imageView = holder.getView(R.id.iv_good) as ImageView
                val date = holder.getView(R.id.tv_date) as TextView
                title.text = li.sellPoint
                date.text = li.publishDate
                content.text = li.commodityName
                Global.displayImage(li.logoPath, imageView)

                // The listener is reset on each inner bind, so a recycled card opens the commodity
                // it currently shows.
                holder.convertView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val bundle = Bundle()
                        bundle.putInt("ID", li.commodityId)
                        bundle.putString("FROM", "预定首页")
                        (holder.convertView.context as BaseActivity).start(GoodDetailFragment.newInstance(bundle))
                        // Analytics is sent after navigation starts, and the clicked view is
                        // expected to be non-null here.
                        val cpMap = getMyCpMap(view!!.context)
                        cpMap["commodity_id"] = li.commodityId.toString()
                        MobclickAgent.onEvent(view.context, "presalepage_vist_new_good", cpMap)
                    }

                })
            }
        }
    }

    /**
     * Returns the map from Utils.getBaseCpParams, which both click handlers extend with
     * commodity_id before logging.
     */
    fun getMyCpMap(context: Context): HashMap<String, String> {
        return Utils.getBaseCpParams(context)
    }


}
