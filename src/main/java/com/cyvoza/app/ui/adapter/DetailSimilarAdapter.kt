/*
 * Binds similar-goods cards on the detail page, where an item flagged isMore turns its row into a
 * "more" tile instead of a product card. Both blocks live in one layout, and their visibility
 * decides which one shows. Product name, image and price are bound only for regular items.
 */
package com.cyvoza.app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GoodDetailInfo
import com.cyvoza.app.utils.Utils

class DetailSimilarAdapter(layoutResId: Int, data: List<GoodDetailInfo.SimilarListBean>?) :
    BaseQuickAdapter<GoodDetailInfo.SimilarListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: GoodDetailInfo.SimilarListBean?) {
        item?.let {
            val llItem = helper.getView<LinearLayout>(R.id.ll_item)
            val llMore = helper.getView<LinearLayout>(R.id.ll_more)
            // The more tile keeps whatever name, image and price a recycled holder had, but they
            // stay hidden while llItem is GONE.
            if (it.isMore) {
                llItem.visibility = View.GONE
                llMore.visibility = View.VISIBLE
            } else {
                llItem.visibility = View.VISIBLE
                llMore.visibility = View.GONE

                helper.setText(R.id.tv_name, it.commodityName)
                Global.displayImage(it.logoPath, helper.getView<ImageView>(R.id.iv_pic))
                helper.setText(R.id.tv_price, "¥${Utils.doubleFromat(it.dealPrice)}")
            }
        }
    }
}
