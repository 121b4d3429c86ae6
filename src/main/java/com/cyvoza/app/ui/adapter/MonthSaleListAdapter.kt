/*
 * Binds monthly sales rows as creation time, sales amount and fee, the last two with a 元 suffix; a
 * null item leaves the recycled row unchanged.
 */
package com.cyvoza.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.MonthSaleInfo

class MonthSaleListAdapter(layoutResId: Int, data: MutableList<MonthSaleInfo>?) :
        BaseQuickAdapter<MonthSaleInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: MonthSaleInfo?) {
        if (item != null) {
            helper.setText(R.id.tv_time, item.createTime)
            helper.setText(R.id.tv_sale_price, "${item.salesAmount}元")
            helper.setText(R.id.tv_fee, "${item.fee}元")
        }
    }

}
