/*
 * Binds the amount summary of an order detail screen as one row type in a multi-delegate
 * RecyclerView adapter. The adapter asks isForViewType which delegate owns an item; this one
 * claims OrderDetailAmountItem and inflates item_order_detail_amount. convert then reads the
 * item's orderDetailInfo and fills the order total and final sum. It shows each optional charge or
 * deduction row only when its value applies and hides the rest.
 */
package com.cyvoza.app.ui.widget.orderdetail

import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.orderdetail.OrderDetailAmountItem
import com.cyvoza.app.utils.Utils

class ItemOrderDetailAmount<T : BaseRecyclerItem> : ItemViewDelegate<T> {

    override fun isForViewType(item: T, position: Int): Boolean {
        return item is OrderDetailAmountItem
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_order_detail_amount
    }

    /**
     * A null holder skips all binding. Each optional row sets GONE or VISIBLE explicitly, because
     * a recycled holder may still carry the visibility left by a previous item.
     */
    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        holder?.run {
            val tvOrderPrice = holder.getView<TextView>(R.id.tv_order_price)
            val tvDeliverPrice = holder.getView<TextView>(R.id.tv_deliver_price)
            val tvTax = holder.getView<TextView>(R.id.tv_tax)
            val tvDeductIntegral = holder.getView<TextView>(R.id.tv_deduct_integral)
            val tvSubtractAmount = holder.getView<TextView>(R.id.tv_subtract_amount)
            val tvCoupon = holder.getView<TextView>(R.id.tv_coupon)
            val tvBalance = holder.getView<TextView>(R.id.tv_balance)
            val tvSum = holder.getView<TextView>(R.id.tv_sum)
            val rlCoupon = holder.getView<RelativeLayout>(R.id.rl_coupon)
            val rlDeliverPrice = holder.getView<RelativeLayout>(R.id.rl_deliver_price)
            val rlTax = holder.getView<RelativeLayout>(R.id.rl_tax)
            val rlDeductIntegral = holder.getView<RelativeLayout>(R.id.rl_deduct_integral)
            val rlSubtractAmount = holder.getView<RelativeLayout>(R.id.rl_subtract_amount)
            val rlBalance = holder.getView<RelativeLayout>(R.id.rl_balance)
            val rlHandsel = holder.getView<RelativeLayout>(R.id.rl_handsel)
            val tvHandsel = holder.getView<TextView>(R.id.tv_handsel)
            // The cast relies on isForViewType having routed only OrderDetailAmountItem items to
            // this delegate.
            val orderDetailInfo = (t as OrderDetailAmountItem).orderDetailInfo
            // The total goes through Utils.doubleFromat, while the final sum is appended as it
            // stands, so the two can be formatted differently.
            tvOrderPrice.text = "\u00A5" + Utils.doubleFromat(orderDetailInfo.totalPrice)
            tvSum.text = "\u00A5" + orderDetailInfo.thirdPartyPrice
            // Deduction rows carry a minus before the ¥ sign. Numeric rows are hidden at zero or
            // below, so a coupon of 0 leaves rl_coupon GONE.
            if (orderDetailInfo.couponPrice <= 0) {
                rlCoupon.visibility = GONE
            } else {
                rlCoupon.visibility = VISIBLE
                tvCoupon.text = "-\u00A5" + Utils.doubleFromat(orderDetailInfo.couponPrice)
            }
            // balancePrice is text, and only null, empty or exactly "0" hide the row, so a value
            // of "0.00" is shown as "-¥0.00".
            if (orderDetailInfo.balancePrice.isNullOrEmpty() || orderDetailInfo.balancePrice=="0") {
                rlBalance.visibility = GONE
            } else {
                rlBalance.visibility = VISIBLE
                tvBalance.text = "-\u00A5" + orderDetailInfo.balancePrice
            }
            // The status flag decides this row, not the amount: status 0 hides it, and any other
            // status shows handselDeductPrice as given.
            if (orderDetailInfo.handselStatus==0) {
                rlHandsel.visibility = GONE
            } else {
                rlHandsel.visibility = VISIBLE
                tvHandsel.text = "-\u00A5" + orderDetailInfo.handselDeductPrice
            }
            // Freight, and dutyFee below, are charges, so unlike the deduction rows they are shown
            // without a minus sign.
            if (orderDetailInfo.freight <= 0) {
                rlDeliverPrice.visibility = GONE
            } else {
                rlDeliverPrice.visibility = VISIBLE
                tvDeliverPrice.text = "\u00A5" + Utils.doubleFromat(orderDetailInfo.freight)
            }
            if (orderDetailInfo.deductPrice <= 0) {
                rlDeductIntegral.visibility = GONE
            } else {
                rlDeductIntegral.visibility = VISIBLE
                tvDeductIntegral.text ="-\u00A5" + Utils.doubleFromat(orderDetailInfo.deductPrice)
            }

            if (orderDetailInfo.dutyFee <= 0) {
                rlTax.visibility = GONE
            } else {
                rlTax.visibility = VISIBLE
                tvTax.text = "\u00A5" + Utils.doubleFromat(orderDetailInfo.dutyFee)
            }
            if (orderDetailInfo.preferenPrice <= 0) {
                rlSubtractAmount.visibility = GONE
            } else {
                rlSubtractAmount.visibility = VISIBLE
                tvSubtractAmount.text = "-\u00A5" + Utils.doubleFromat(orderDetailInfo.preferenPrice)
            }

        }
    }
}
