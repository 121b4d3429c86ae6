/*
 * Fills a refund-order row from one order line: product image, name, unit price, chosen
 * attributes, quantity and the total actually paid for that line.
 */
package com.cyvoza.app.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.RefundOrderInfo
import com.cyvoza.app.utils.Utils

class RefundApplicationAdapter(layoutResId: Int, data: MutableList<RefundOrderInfo.ListBean>?) : BaseQuickAdapter<RefundOrderInfo.ListBean, BaseViewHolder>(layoutResId, data){
    override fun convert(helper: BaseViewHolder, item: RefundOrderInfo.ListBean?) {
        val iv = helper.getView<ImageView>(R.id.iv_goods)
        // A null item sets nothing, so a recycled row keeps whatever the previous item left in it.
        item?.let {
            val logoPath = it.logoPath
            Global.displayImage(logoPath, iv)
            helper.setText(R.id.tv_goods_name, it.commodityName)
            helper.setText(R.id.tv_price, "¥" + Utils.doubleFromat(it.price))
            helper.setText(R.id.tv_attribute, it.propertyNameValue)
            helper.setText(R.id.tv_number, "x" + it.quantity)
            // The total is the average paid unit price times quantity, e.g. 12.5 × 3 = 37.5, which
            // can differ from the listed unit price above.
            helper.setText(R.id.tv_sum, "实付金额:" + Utils.doubleFromat(it.avgPayPrice * it.quantity))
        }
    }

}
