/*
 * Shows the two payment stages of a pre-sale order, deposit and balance, for an
 * OrderDetailPreSaleItem. convert always fills both stage names and prices. Only when status is 1
 * does it emphasise one stage, chosen by handselStatus: 1 highlights the deposit and hides the
 * balance time, and 2 highlights the balance and shows its stage description. Any other status or
 * handselStatus leaves color, weight and visibility untouched.
 */
package com.cyvoza.app.ui.widget.orderdetail

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.orderdetail.OrderDetailPreSaleItem

import org.jetbrains.anko.setTextColorResource

/**
 * 预售尾款信息
 */

class ItemOrderDetailPreSale<T : BaseRecyclerItem> : ItemViewDelegate<T> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_order_detail_pre_sale
    }

    override fun isForViewType(item: T, position: Int): Boolean {
        return item is OrderDetailPreSaleItem
    }

    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        if (holder == null) {
            return
        }
        val item = t as OrderDetailPreSaleItem
        val tvStage1Name = holder.getView<TextView>(R.id.tv_stage1_name)
        val tvStage2Name = holder.getView<TextView>(R.id.tv_stage2_name)
        val tvStage1Price = holder.getView<TextView>(R.id.tv_stage1_price)
        val tvTailPayTime = holder.getView<TextView>(R.id.tv_tail_pay_time)
        val tvStage2Price = holder.getView<TextView>(R.id.tv_stage2_price)

        val orderDetailInfo = item.orderDetailInfo
        tvStage1Name.text = orderDetailInfo.stage1Name
        tvStage2Name.text = orderDetailInfo.stage2Name
        // The values go in through string templates with no rounding. For example, handsel 100 and
        // handselDeductPrice 150 give "¥100（可抵扣¥150）".
        tvStage1Price.text =
            "¥${orderDetailInfo.handsel}（可抵扣¥${orderDetailInfo.handselDeductPrice}）"
        tvStage2Price.text = "¥${orderDetailInfo.thirdPartyPrice}"
        // No branch restores the default color, typeface or tail-time visibility, so outside the
        // two highlighted cases these come from the layout or from the row's previous bind.
        if (orderDetailInfo.status == 1) {
            //按定金状态突出显示对应阶段
            when (orderDetailInfo.handselStatus) {
                1 -> {
                    tvStage1Name.setTextColorResource(R.color.color_FF3B45)
                    tvStage1Price.setTextColorResource(R.color.color_FF3B45)
                    // For a deposit-stage order the balance payment time is hidden, since only the
                    // deposit is emphasised.
                    tvTailPayTime.visibility = View.GONE
                    tvStage1Name.typeface = Typeface.DEFAULT_BOLD
                    tvStage1Price.typeface = Typeface.DEFAULT_BOLD
                }

                2 -> {
                    tvStage2Name.setTextColorResource(R.color.color_FF3B45)
                    tvStage2Price.setTextColorResource(R.color.color_FF3B45)

                    tvTailPayTime.visibility = View.VISIBLE
                    // stageDesc is wrapped in parentheses with a space on each side, for example
                    // "( x )".
                    tvTailPayTime.text = "( ${orderDetailInfo.stageDesc} )"
                    tvStage2Name.typeface = Typeface.DEFAULT_BOLD
                    tvStage2Price.typeface = Typeface.DEFAULT_BOLD
                }

            }

        }
    }
}
