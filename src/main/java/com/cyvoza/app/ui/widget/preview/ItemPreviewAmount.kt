/*
 * Binds the price-summary row of an order preview. convert looks up each amount row and its text
 * view in the holder. For each charge or deduction it either fills the text and shows the row, or
 * hides the row. It then always writes the goods price. Deductions get a minus sign before the
 * currency symbol and charges do not. The adapter checks isForViewType first, so convert only
 * receives PreviewAmountItem instances, and getItemViewLayoutId supplies the layout that holds the
 * view ids.
 */
package com.cyvoza.app.ui.widget.preview

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.preview.PreviewAmountItem
import com.cyvoza.app.utils.Utils

class ItemPreviewAmount<T : BaseRecyclerItem> : ItemViewDelegate<T> {
    /**
     * Matching only PreviewAmountItem is what keeps the cast in convert from failing.
     */
    override fun isForViewType(item: T, position: Int): Boolean {
        return item is PreviewAmountItem
    }

    var position = 0
    /**
     * A null holder binds nothing. Each optional row gets its visibility set on both branches
     * because the holder may be reused from an earlier item, and without that it would keep
     * showing the previous item's rows.
     */
    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        this.position = position
        if (holder != null) {
            val tv_good_price = holder.getView(R.id.tv_good_price) as TextView

            val ll_code_discount = holder.getView(R.id.ll_code_discount) as RelativeLayout

            val tv_code_discount = holder.getView(R.id.tv_code_discount) as TextView

            val rl_subtract_amount = holder.getView(R.id.rl_subtract_amount) as RelativeLayout
            val tv_subtract_amount = holder.getView(R.id.tv_subtract_amount) as TextView

            val rl_tax = holder.getView(R.id.rl_tax) as RelativeLayout
            val rl_freight = holder.getView(R.id.rl_freight) as RelativeLayout

            val rl_coupon_money = holder.getView(R.id.rl_coupon_money) as RelativeLayout

            val tv_coupon_price = holder.getView(R.id.tv_coupon_price) as TextView

            val rl_balance_money = holder.getView(R.id.rl_balance_money) as RelativeLayout

            val tv_balance_money = holder.getView(R.id.tv_balance_money) as TextView
            val rl_handsel = holder.getView(R.id.rl_handsel) as RelativeLayout

            val tv_handsel = holder.getView(R.id.tv_handsel) as TextView
            val tv_tax = holder.getView(R.id.tv_tax) as TextView

            val tv_freight = holder.getView(R.id.tv_freight) as TextView
            (t as PreviewAmountItem).apply {
                // Coupon, deduct and balance rows need both the use flag and a positive amount. A
                // coupon flagged as used with couponSubtract 0 still hides its row.
                if (previewDiscountOptionInfo.isUseCoupon && previewDiscountOptionInfo.couponSubtract > 0) {
                    rl_coupon_money.visibility = View.VISIBLE
                    tv_coupon_price.text = "-¥" + Utils.doubleFromat(previewDiscountOptionInfo.couponSubtract)
                } else {
                    rl_coupon_money.visibility = View.GONE
                }
                // The handsel row depends on the amount alone, with no use flag, so any positive
                // handselDeductPrice shows it.
                if (handselDeductPrice > 0){
                    rl_handsel.visibility = View.VISIBLE
                    tv_handsel.text = "-¥" + Utils.doubleFromat(handselDeductPrice)
                }else{
                    rl_handsel.visibility = View.GONE
                }
                if (previewDiscountOptionInfo.isUseDeduct && previewDiscountOptionInfo.deductPrice > 0) {
                    ll_code_discount.visibility = View.VISIBLE
                    tv_code_discount.text = "-¥" + Utils.doubleFromat(previewDiscountOptionInfo.deductPrice)
                } else {
                    ll_code_discount.visibility = View.GONE
                }
                // Zero and negative tax both hide the row. Text is written only when the row will
                // be shown, so a hidden row may still hold an earlier value, which is harmless
                // because it is invisible.
                if (totalTax<=0) {
                    rl_tax.visibility =View.GONE
                } else {
                    tv_tax.text = "¥" + Utils.doubleFromat(totalTax)
                    rl_tax.visibility =View.VISIBLE

                }
                if (freight<=0) {
                    rl_freight.visibility =View.GONE
                } else {
                    tv_freight.text = "¥" + Utils.doubleFromat(freight)
                    rl_freight.visibility =View.VISIBLE

                }
                // Same rule as tax and freight: subtractAmount 0 or below hides the row, and a
                // positive value is shown as a deduction.
                if (subtractAmount<=0) {
                    rl_subtract_amount.visibility = View.GONE
                } else {
                    tv_subtract_amount.text = "-¥" + Utils.doubleFromat(subtractAmount)
                    rl_subtract_amount.visibility = View.VISIBLE
                }
                if (previewDiscountOptionInfo.isUseBalance && previewDiscountOptionInfo.realBalance > 0) {
                    tv_balance_money.text = "-¥" + Utils.doubleFromat(previewDiscountOptionInfo.realBalance)
                    rl_balance_money.visibility = View.VISIBLE
                } else {
                    rl_balance_money.visibility = View.GONE
                }
                // The goods price has no condition and is shown even when it is zero.
                tv_good_price.text = "¥" + Utils.doubleFromat(goodPrice)
            }
        }
    }

    /**
     * Every id looked up in convert must exist in this layout, or the cast after getView fails.
     */
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_preview_amount
    }
}
