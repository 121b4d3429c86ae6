/*
 * Binds fund records as remark, amount with a 元 suffix, creation time and an order-number line.
 */
package com.cyvoza.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.BankInfo

/**
 * Description: 资金管理列表
 */
class MoneyManagementAdapter(layoutResId: Int, data: MutableList<BankInfo.ListBean>) : BaseQuickAdapter<BankInfo.ListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: BankInfo.ListBean?) {
        if (item != null) {
            helper.setText(R.id.tv_type, item.remark)
            helper.setText(R.id.tv_price, "${item.amount}元")
            helper.setText(R.id.tv_time, item.createTime)
            // The order-number text is always set, but the view is shown only when type is 2; a
            // record with type 1, for example, hides it.
            helper.setText(R.id.tv_number, "订单号：" + item.orderCode)
            // 仅 type 为 2 时展示订单号
            if (item.type == 2) {
                helper.setVisible(R.id.tv_number, true)
            } else {
                helper.setVisible(R.id.tv_number, false)
            }
        }

    }
}
