/*
 * Builds a product row: image, name, optional remark, deal price, struck-through cost price,
 * colored commission and per-store sales lines, an optional small label image and a row of text
 * tags. Tags are rebuilt from scratch on each bind through addLabel, which spaces every tag after
 * the first.
 */
package com.cyvoza.app.ui.adapter

import android.graphics.Paint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.SpeakerGoodInfo
import com.cyvoza.app.utils.Utils

class SpeakerGoodAdapter(layoutResId: Int, data: MutableList<SpeakerGoodInfo>?) : BaseQuickAdapter<SpeakerGoodInfo, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SpeakerGoodInfo?) {
        if (item != null) {
            // Lazy, so the inflater is only fetched when at least one tag is actually added.
            val mInflater = lazy { LayoutInflater.from(mContext) }
            val iv_logo = helper.getView<ImageView>(R.id.iv_goods)
            val iv_label_logo = helper.getView<ImageView>(R.id.iv_label_logo)
            val ll_label = helper.getView<LinearLayout>(R.id.ll_sign)
            helper.addOnClickListener(R.id.iv_add_cart)
            val logoPath = item.logoPath
            Global.displayImage(logoPath, iv_logo)
            helper.setText(R.id.tv_goods_name, item.commodityName)
            val shantou = item.specialRemarks
            if (shantou.isNullOrEmpty()) {
                helper.setVisible(R.id.tv_shantou, false)
            } else {
                helper.setVisible(R.id.tv_shantou, true)
                helper.setText(R.id.tv_shantou, item.specialRemarks)
            }
            helper.setText(R.id.tv_price,  "¥" + Utils.doubleFromat(item.dealPrice))
            val tv_cost_price = helper.getView<TextView>(R.id.tv_cost_price)
            // Assigning flags replaces every flag the paint had with just strike-through and
            // anti-aliasing.
            tv_cost_price.text = "¥" + Utils.doubleFromat(item.costPrice)//成本价
            val paint = tv_cost_price.paint
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            paint.isAntiAlias = true
            //预计佣金
            helper.setText(R.id.tv_fee, Html.fromHtml("<font color='#333333'>预计佣金:</font><font color='#FF273A'>¥" + item.commodityFee + "</font>"))
            helper.setText(R.id.tv_store_num, Html.fromHtml("<font color='#333333'>单店订单量:</font><font color='#FF273A'>" + item.storeSales + "</font>"))
            val smallLablePict = item.smallLablePict
            
            // Unlike the remark check above, a whitespace-only value also hides the label image.
            if (!smallLablePict.isNullOrBlank()) {
                iv_label_logo.visibility = View.VISIBLE
                Global.displayImage(smallLablePict!!, iv_label_logo)
            } else {
                iv_label_logo.visibility = View.GONE
            }
            // Rows are recycled, so tags from the previous item must be cleared or they would pile
            // up.
            ll_label.removeAllViews()

            
            // The pre-sale tag comes first and uses the default layout; list tags use the other
            // one.
            if(item.isPreSale){
                addLabel(mInflater.value, "预定", ll_label)
            }

            item.labelList.forEach {
                addLabel(mInflater.value, it, ll_label,2)
            }

        }

    }
    /**
     * Inflates against the container so its LinearLayout params exist, without attaching, then
     * adds it manually. Three tags get left margins of 0, 4dp and 4dp.
     */
    private fun addLabel(
        layoutInflater: LayoutInflater,
        value:String,
        ll_label: LinearLayout,
        type:Int = 1
    ) {
        val tv: TextView?
        if (type == 1){
            tv = layoutInflater.inflate(R.layout.good_label, ll_label, false) as TextView
        }else{
            tv = layoutInflater.inflate(R.layout.item_good_label, ll_label, false) as TextView
        }

        val layoutParams = tv.layoutParams as LinearLayout.LayoutParams
        if (ll_label.childCount != 0) {
            layoutParams.leftMargin = Global.dp2px(4)
        }
        tv.text = value
        ll_label.addView(tv, layoutParams)
    }

}
