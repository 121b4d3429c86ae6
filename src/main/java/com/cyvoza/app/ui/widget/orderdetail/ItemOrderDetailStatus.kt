/*
 * Turns the numeric status of an OrderDetailStatusItem into a fixed label for the status row of
 * the order detail list. Codes 1 to 5 each map to one label. Any other code, including 0 or a
 * negative value, gives an empty string.
 */
package com.cyvoza.app.ui.widget.orderdetail

import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.orderdetail.OrderDetailStatusItem

/**
 * 订单状态
 */

class ItemOrderDetailStatus<T : BaseRecyclerItem> : ItemViewDelegate<T> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_order_detail_status
    }

    override fun isForViewType(item: T, position: Int): Boolean {
        return item is OrderDetailStatusItem
    }

    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        if (holder == null) {
            return
        }
        val item = t as OrderDetailStatusItem
        val tvStatus = holder.getView<TextView>(R.id.tv_status)
        // Because of the else branch the result is never null, so the text is overwritten on every
        // bind and a recycled row never keeps an old label.
        val status: String = when (item.status) {
            1 -> {
                "待付款"
            }
            2 -> {
                "待发货"
            }
            3 -> {
                "待收货"
            }
            4 -> {
                "待评价"
            }
            5 -> {
                "已完成"
            }
            else -> {
                ""
            }
        }
        tvStatus.text = status
    }
}
