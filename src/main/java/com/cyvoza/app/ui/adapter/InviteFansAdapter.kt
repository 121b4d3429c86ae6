/*
 * Fills each InviteFansInfo row with logo, name, current price and struck-through original price,
 * both prices prefixed with ¥ and passed through Utils.doubleFromat. It also registers
 * ll_lijichongzhi for item-child clicks. A null item leaves the recycled row as it was last bound.
 */
package com.cyvoza.app.ui.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.InviteFansInfo
import com.cyvoza.app.utils.Utils

class InviteFansAdapter(layoutResId: Int, data: MutableList<InviteFansInfo>?) : BaseQuickAdapter<InviteFansInfo, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: InviteFansInfo?) {
        if (item != null) {
            val ivGoodPic = helper.getView<ImageView>(R.id.iv_good_pic)
            Global.displayImage(item.logoPath, ivGoodPic)
            helper.setText(R.id.tv_good_name, item.commodityName)
            helper.setText(R.id.tv_good_deal_price, "¥" + Utils.doubleFromat(item.dealPrice))
            helper.setText(R.id.tv_good_cost_price, "¥" + Utils.doubleFromat(item.costPrice))

            val tvGoodCostPrice = helper.getView<TextView>(R.id.tv_good_cost_price)
            // Assigning flags overwrites the existing paint flags, so the cost price keeps only
            // strike-through and anti-aliasing.
            tvGoodCostPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG //设置有删除线
            tvGoodCostPrice.paint.isAntiAlias = true // 设置抗锯齿

            helper.addOnClickListener(R.id.ll_lijichongzhi)
        }
    }

}
