/*
 * Binds one goods line of an order being picked for after-sales: image, name, unit price,
 * attributes, paid amount and quantity, plus a CheckBox whose state lives in the item's
 * isSelected. Clicks on the minus and plus icons go to the adapter's child-click callback, where
 * the host can change quantity and rebind.
 */
package com.cyvoza.app.ui.adapter

import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.RefundOrderInfo
import com.cyvoza.app.utils.Utils

class AfterSalesServiceSelectAdapter(layoutResId: Int, data: List<RefundOrderInfo.ListBean>?) :
    BaseQuickAdapter<RefundOrderInfo.ListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: RefundOrderInfo.ListBean?) {
        var ivGoods = helper.getView<ImageView>(R.id.iv_goods)
        var checkBox = helper.getView<CheckBox>(R.id.check_box)

        item?.apply {
            Global.displayImage(logoPath, ivGoods)
            helper.setText(R.id.tv_goods_name, commodityName)
            helper.setText(R.id.tv_price, "¥" + Utils.doubleFromat(price))
            helper.setText(R.id.tv_attribute, propertyNameValue)
            // The paid amount is avgPayPrice times quantity; for example 12.5 × 2 gives 25.0
            // before formatting.
            helper.setText(R.id.tv_pay_money,"实付金额:"+ Utils.doubleFromat(avgPayPrice*quantity))
            helper.setText(R.id.tv_num, quantity.toString())
            //复用的checkbox先解除旧条目的监听
            checkBox.setOnCheckedChangeListener(null as CompoundButton.OnCheckedChangeListener?)
            // The state is restored while no listener is attached, so restoring it writes into
            // neither this item nor the one the row showed before.
            checkBox.setChecked(item.isSelected)
            //监听checkbox
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                item.isSelected = isChecked
            }

            helper.addOnClickListener(R.id.iv_minus) //- 号
            helper.addOnClickListener(R.id.iv_add) //+ 号

        }
    }
}
