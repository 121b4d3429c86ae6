/*
 * Fills one row per principal record with its description, amount, date and order number, using
 * fields of PrincipalItem directly.
 */
package com.cyvoza.app.ui.adapter

import android.annotation.SuppressLint

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.PrincipalItem

class PrincipalManagementAdapter(layoutResId: Int, data: List<PrincipalItem>):BaseQuickAdapter<PrincipalItem, BaseViewHolder>(layoutResId, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: PrincipalItem?) {
        item?.let {
            helper.setText(R.id.tv_type,it.describe)
            helper.setText(R.id.tv_money,it.amount)
            helper.setText(R.id.tv_date,it.dateTime)
            // The order number is prefixed with "订单编号：" and made visible on every bound row, since
            // the row may be a reused one.
            helper.setText(R.id.tv_code,"订单编号："+it.orderCode)
            helper.setVisible(R.id.tv_code,true)
        }

    }

}
