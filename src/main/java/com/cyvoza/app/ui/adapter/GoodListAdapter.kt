/*
 * Binds GoodInfo rows for a BaseQuickAdapter list. Each bind first calls initSwipeLayout, which
 * subclasses may override, and then fills the image, name and prices. It rebuilds a row of
 * promotion labels and toggles the sold-out and small-label views. Rows are recycled, so every
 * optional view is shown or hidden on each bind, and the label container is cleared before labels
 * are added.
 */
package com.cyvoza.app.ui.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GoodInfo
import com.cyvoza.app.ui.widget.SwipeMenuLayout
import com.cyvoza.app.utils.Utils

open class GoodListAdapter(layoutResId: Int, data: List<GoodInfo>?) : BaseQuickAdapter<GoodInfo, BaseViewHolder>(layoutResId, data) {

    /**
     * Created on first use inside convert, when the adapter's mContext is already set, and reused
     * for every label inflated after that.
     */
    private val mInflater: LayoutInflater by lazy { LayoutInflater.from(mContext) }

    /**
     * By default the swipe menu stays disabled; the safe call also copes with a row layout that
     * has no swipeLayout view.
     */
    open fun initSwipeLayout(helper: BaseViewHolder) {
        val swipeLayout = helper.getView<SwipeMenuLayout>(R.id.swipeLayout)
        swipeLayout?.setSwipeEnable(false) //关闭滑动
    }

    override fun convert(helper: BaseViewHolder, item: GoodInfo?) {
        //需要调用initSwipeLayout(BaseViewHolder helper)方法
        initSwipeLayout(helper)

        val ivGoodPic = helper.getView<ImageView>(R.id.iv_good_pic)
        val goodLabel = helper.getView<LinearLayout>(R.id.ll_sign)
        val tvCostPrice = helper.getView<TextView>(R.id.tv_good_cost_price)
        val ivSmallLabel = helper.getView<ImageView>(R.id.iv_small_label)


        if (item != null) {
            // Taps on the whole row and on the share icon are reported through the adapter's
            // item-child click listener.
            helper.addOnClickListener(R.id.root)
            helper.addOnClickListener(R.id.iv_share)

            var dealPrice = "¥" + Utils.doubleFromat(item.dealPrice)
            var costPrice = "¥" + Utils.doubleFromat(item.costPrice)

            // For a flash-sale item the spike price becomes the main price and dealPrice moves to
            // the struck-through slot. For example, dealPrice 99, costPrice 129 and spikePrice 59
            // show ¥59 over a struck ¥99. spikePrice is joined to ¥ as is, without doubleFromat.
            if (item.isActivity) {
                dealPrice = "¥" + item.spikePrice //秒杀价格
                costPrice = "¥" + Utils.doubleFromat(item.dealPrice)
            }

            Global.displayImage(item.logoPath, ivGoodPic)
            helper.setText(R.id.tv_good_name, item.commodityName)

            val specialRemarks = item.specialRemarks
            if (specialRemarks.isNullOrEmpty()) {
                helper.setVisible(R.id.tv_shantou, false)
            } else {
                helper.setVisible(R.id.tv_shantou, true)
                helper.setText(R.id.tv_shantou, specialRemarks)
            }


            // Clearing first keeps labels from a previously bound item from piling up in a
            // recycled row. Labels then follow this order: flash sale, group buy, pre-sale,
            // full-reduction tip, then labelList entries using the alternate layout.
            goodLabel.removeAllViews()
            //活动标签
            if (item.isActivity) {
                addLabel(mInflater, "秒杀", goodLabel)
            }

            //拼团标签
            if (item.isGroupCommodity) {
                val groupLable = "${item.groupRequireNumber}人团 ：¥${item.groupPrice}"
                addLabel(mInflater, groupLable, goodLabel)
            }

            //预售标签
            if (item.isPreSale) {
                addLabel(mInflater, "预定", goodLabel)
            }

            //满减标签
            if (!item.fullCommodityTips.isNullOrEmpty()) {
                addLabel(mInflater, item.fullCommodityTips, goodLabel)
            }

            //其他标签
            item.labelList.forEach {
                addLabel(mInflater, it, goodLabel, 2)
            }

            helper.setText(R.id.tv_good_deal_price, dealPrice)
            tvCostPrice.text = costPrice

            // Assigning flags replaces the paint's existing flags, so only strike-through and
            // anti-aliasing remain set.
            tvCostPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG //设置有删除线
            tvCostPrice.paint.isAntiAlias = true // 设置抗锯齿

            val stockStr = item.inventory
            // A null or empty inventory counts as 0 and shows the sold-out marker; a non-numeric
            // string makes toInt throw.
            val stock = if (!TextUtils.isEmpty(stockStr)) stockStr.toInt() else 0
            if (stock > 0) {
                helper.setVisible(R.id.tv_sell_out, false)
            } else {
                helper.setVisible(R.id.tv_sell_out, true)
            }

            val smallLablePict = item.smallLablePict
            if (smallLablePict != null && smallLablePict.isNotBlank()) {
                ivSmallLabel.visibility = View.VISIBLE
                Global.displayImage(smallLablePict, ivSmallLabel)
            } else {
                ivSmallLabel.visibility = View.GONE
            }
        }

    }

    /**
     * type 1 使用 good_label 布局，其他使用 item_good_label 布局
     */
    private fun addLabel(layoutInflater: LayoutInflater, lable: String, goodLabel: LinearLayout, type: Int = 1) {
        // Inflating against goodLabel with attachToRoot false yields LinearLayout.LayoutParams,
        // which the cast below relies on. Every label after the first gets a 4dp left margin, so
        // only the gaps between labels are spaced.
        val labelTv: TextView = if (type == 1) {
            layoutInflater.inflate(R.layout.good_label, goodLabel, false) as TextView
        } else {
            layoutInflater.inflate(R.layout.item_good_label, goodLabel, false) as TextView
        }
        val layoutParams = labelTv.layoutParams as LinearLayout.LayoutParams
        if (goodLabel.childCount != 0) layoutParams.leftMargin = Global.dp2px(4)
        labelTv.text = lable
        goodLabel.addView(labelTv, layoutParams)
    }


}
