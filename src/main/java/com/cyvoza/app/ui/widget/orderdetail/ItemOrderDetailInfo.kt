/*
 * Binds the order number, creation time, payment time, payment method and source of an
 * OrderDetailInfoItem into one recycler row, and lets the user copy the order number. It is one
 * delegate of a multi-type adapter. isForViewType selects the item type, and convert sets the
 * texts and wires the copy button on every bind.
 */
package com.cyvoza.app.ui.widget.orderdetail

import android.content.Context
import android.text.ClipboardManager
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.orderdetail.OrderDetailInfoItem
import com.cyvoza.app.utils.Utils.setOnSingleClickListener

/**
 * 订单信息
 */

class ItemOrderDetailInfo<T : BaseRecyclerItem> : ItemViewDelegate<T> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_order_detail_info
    }

    override fun isForViewType(item: T, position: Int): Boolean {
        return item is OrderDetailInfoItem
    }

    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        if (holder == null) {
            return
        }
        val item = t as OrderDetailInfoItem
        val tvOrderNo = holder.getView<TextView>(R.id.tv_order_no)
        val tvCopy = holder.getView<TextView>(R.id.tv_copy)
        val tvOrderTime = holder.getView<TextView>(R.id.tv_order_time)
        val tvPayTime = holder.getView<TextView>(R.id.tv_pay_time)
        val tvPayWay = holder.getView<TextView>(R.id.tv_pay_way)
        val tvFrom = holder.getView<TextView>(R.id.tv_from)

        val orderDetailInfo = item.orderDetailInfo
        // Each field is assigned as given, with no formatting, so the row shows exactly the
        // strings held in orderDetailInfo.
        tvOrderNo.text = orderDetailInfo.orderCode
        tvOrderTime.text = orderDetailInfo.createTime
        tvPayTime.text = orderDetailInfo.payTime
        tvPayWay.text = orderDetailInfo.payWay
        tvFrom.text = orderDetailInfo.source
        // The listener is replaced on every bind and captures this item's orderDetailInfo, so a
        // recycled row copies the order number it currently shows.
        tvCopy.setOnSingleClickListener {
            // This uses android.text.ClipboardManager, whose text setter puts the plain order code
            // on the system clipboard. A confirmation toast follows.
            val clipboardManager =
                holder.convertView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.text = orderDetailInfo.orderCode
            Global.showToast("复制成功")
        }
    }
}
