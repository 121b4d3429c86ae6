/*
 * Binds goods that can be partly paid with points, showing the image, name, a points-deduction
 * line, a current price, a struck-through reference price, an optional promotion badge and a row
 * of label chips. The price pair and the badge come from a three-way choice: flash sale first,
 * then group buy, otherwise the deal price against the cost price. Label chips are inflated fresh
 * into ll_sign on every bind.
 */
package com.cyvoza.app.ui.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.IntegralGoodInfo
import com.cyvoza.app.utils.Utils

class EndorsementPointsAdapter(layoutResId: Int, data: List<IntegralGoodInfo.CommodityBean>?) :
        BaseQuickAdapter<IntegralGoodInfo.CommodityBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: IntegralGoodInfo.CommodityBean?) {
        item?.let {
            val tvOldPrice = helper.getView<TextView>(R.id.tv_old_price)
            val ivGood = helper.getView<ImageView>(R.id.iv_goods_icon)
            Global.displayImage(it.logoPath, ivGood)
            helper.setText(R.id.tv_name, it.commodityName)
            // Example: deductInregral 200 and deductPrice 2.0 give 200 in the points wording,
            // followed by the yen sign and the formatted 2.0.
            helper.setText(R.id.tv_integral_deduct, "${it.deductInregral}积分可抵¥${Utils.doubleFromat(it.deductPrice)}")
            val tvSpike = helper.getView<TextView>(R.id.tv_spike)

            var amount = "¥${Utils.doubleFromat(it.dealPrice)}"
            var oldAmount = "¥${Utils.doubleFromat(it.costPrice)}"

            // Order decides precedence, so an item that is both an activity and a group commodity
            // shows the flash-sale badge. A blank spikePrice or groupPrice drops to the next case.
            // Example: spikePrice "9.9" and dealPrice 19.9 show ¥9.9 against a struck ¥19.9.
            when {
                it.isActivity && !it.spikePrice.isNullOrBlank() -> {
                    // spikePrice is a string and is shown as received, without Utils.doubleFromat.
                    amount = "¥${item.spikePrice}"
                    oldAmount = "¥${Utils.doubleFromat(it.dealPrice)}"
                    tvSpike.visibility = View.VISIBLE
                    tvSpike.text = "秒杀"
                }
                it.isGroupCommodity && !it.groupPrice.isNullOrBlank() -> {
                    tvSpike.visibility = View.VISIBLE
                    // The group branch keeps the deal and cost prices and only adds a badge with
                    // the required member count and the group price.
                    tvSpike.text = "${it.groupRequireNumber}人团 ：¥${item.groupPrice}"
                }
                else -> {
                    tvSpike.visibility = View.GONE
                }
            }

            helper.setText(R.id.tv_price, amount)
            tvOldPrice.text = oldAmount
            // The paint flags are set to strike-through so the reference price appears crossed
            // out.
            tvOldPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            val llSign = helper.getView<LinearLayout>(R.id.ll_sign)
            // Chips from the previous bind are removed first; otherwise a recycled row would
            // accumulate labels.
            llSign.removeAllViews()
            it.labelList.forEachIndexed { index, s ->
                val view = LayoutInflater.from(Global.sContext).inflate(R.layout.item_car_goods_flow, llSign, false)
                val tvLabel = view.findViewById<TextView>(R.id.tv_name)
                // A 5dp left margin separates chips, and the first chip has none.
                if (index != 0) {
                    val params = tvLabel.layoutParams as LinearLayout.LayoutParams
                    params.leftMargin = Global.dp2px(5)
                }
                tvLabel.text = s
                llSign.addView(view)
            }
        }
    }
}
