/*
 * Binds the discount section of an order preview, covering coupon choice, points deduction and
 * balance payment, and reads and writes its settings on the item's PreviewDiscountOptionInfo.
 * convert stores the bound views, the context and the option info in fields. The dialogs,
 * setBalanceText and getMessage then reach the row through those fields, so each bind overwrites
 * them and only the row bound last stays reachable. The coupon dialog reuses one lazily built
 * CouponAdapter, and tapping an item in it updates both the option info and the coupon label.
 */
package com.cyvoza.app.ui.widget.preview

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvoza.app.R
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.PreviewDiscountOptionInfo
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.preview.PreviewDiscountItem
import com.cyvoza.app.ui.adapter.CouponAdapter
import com.cyvoza.app.ui.widget.BottomDialog
import com.cyvoza.app.ui.widget.MidDialog
import com.cyvoza.app.utils.Utils

import org.jetbrains.anko.textColor

/**
 * Claims only PreviewDiscountItem rows; the generic T is cast to that type inside convert.
 */
class ItemPreviewDiscount<T : BaseRecyclerItem> : ItemViewDelegate<T> {

    /**
     * Set on each bind; both dialogs dereference it with !!, so opening one before any convert
     * throws a NullPointerException.
     */
    private var context: Context? = null

    /**
     * Shared by every coupon dialog this delegate opens, so its data, enable flag and click
     * listener carry over between dialogs until showCouponDialog resets them.
     */
    private val mCouponAdapter: CouponAdapter by lazy { CouponAdapter(R.layout.item_preview_coupon, null) }

    private var rl_balance: RelativeLayout? = null
    private var tv_coupon: TextView? = null
    private var tv_balance: TextView? = null

    /**
     * Holds the item's own object, so toggles and coupon taps change the item's settings directly
     * rather than a copy.
     */
    private var previewDiscountOptionInfo: PreviewDiscountOptionInfo? = null
    private var et_message: EditText? = null

    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        holder?.run {
            context = convertView.context

            val rl_coupon = getView<RelativeLayout>(R.id.rl_coupon)
            tv_coupon = getView<TextView>(R.id.tv_coupon)

            val rl_discount = getView<RelativeLayout>(R.id.rl_discount)
            val tv_integral = getView<TextView>(R.id.tv_integral)
            val iv_integral = getView<ImageView>(R.id.iv_integral)

            rl_balance = getView<RelativeLayout>(R.id.rl_balance)
            val ll_balance = getView<LinearLayout>(R.id.ll_balance)
            tv_balance = getView<TextView>(R.id.tv_balance)
            val iv_balance = getView<ImageView>(R.id.iv_balance)

            et_message = getView<EditText>(R.id.et_message)

            // Unchecked cast; it relies on isForViewType passing only PreviewDiscountItem rows to
            // this delegate.
            val previewDiscountItem = t as PreviewDiscountItem
            previewDiscountOptionInfo = previewDiscountItem.previewDiscountOptionInfo

            previewDiscountOptionInfo?.run {
                // Mark the coupon already applied to the order as selected
                if (previewDiscountItem.useList.isNotEmpty() && userCouponId != 0) {
                    // Nothing is marked if no coupon in useList matches userCouponId.
                    val userCoupon = previewDiscountItem.useList.firstOrNull { it.userCouponId == userCouponId }
                    if (userCoupon != null) {
                        tv_coupon?.text = userCoupon.couponName
                        userCoupon.isSellected = true
                    }
                }

                // The balance is printed with Kotlin's default Double text, so 10.0 shows as
                // ¥10.0, while the points amount below goes through Utils.doubleFromat.
                if (realBalance > 0) {
                    rl_balance?.visibility = View.VISIBLE
                    tv_balance?.text = Html.fromHtml("余额支付 <font color='#FE3E4B'>\u00A5${realBalance}</font>")
                } else {
                    rl_balance?.visibility = View.GONE
                }

                // The row shows the money value of the deduction, with deductIntegral shown as the
                // number of points available.
                if (deductPrice > 0) {
                    rl_discount.visibility = View.VISIBLE
                    tv_integral.text = Html.fromHtml("积分抵用 <font color='#FE3E4B'>\u00A5${Utils.doubleFromat(deductPrice)}</font>（可用${previewDiscountItem.deductIntegral}分）")
                } else {
                    rl_discount.visibility = View.GONE
                }

                // Listeners are attached again on every bind, so each one captures the coupon
                // lists of the item bound last.
                Utils.setOnSingleClickListener(rl_coupon, {

                    showCouponDialog(previewDiscountItem.useList, previewDiscountItem.notuseList)

                })

                // Both switch icons are set from their flags when binding, so they match them.
                iv_integral.setImageResource(if (isUseDeduct) R.mipmap.icon_switch_open else R.mipmap.icon_switch_close)
                iv_balance.setImageResource(if (isUseBalance) R.mipmap.icon_switch_open else R.mipmap.icon_switch_close)
                // Only the flag and the icon change here; no price or label is recalculated.
                Utils.setOnSingleClickListener(iv_integral, {
                    // The toggle flips the flag and the icon.
                    isUseDeduct = !isUseDeduct
                    iv_integral.setImageResource(if (isUseDeduct) R.mipmap.icon_switch_open else R.mipmap.icon_switch_close)
                })

                // The balance label area opens the rules dialog, while the switch icon has its own
                // listener below.
                Utils.setOnSingleClickListener(ll_balance, {

                    showBalanceDialog(previewDiscountItem.balanceDeductDesc)

                })

                Utils.setOnSingleClickListener(iv_balance, {
                    isUseBalance = !isUseBalance
                    iv_balance.setImageResource(if (isUseBalance) R.mipmap.icon_switch_open else R.mipmap.icon_switch_close)
                })
            }
        }
    }

    /**
     * Shows the dialog first and then finds its views; deductionDescribe is rendered as HTML, so
     * markup in it is applied rather than shown.
     */
    fun showBalanceDialog(deductionDescribe: String) {
        val balanceRuleDialog = MidDialog(context!!, R.layout.dialog_balance_rule)
        balanceRuleDialog.show()

        val tvDeductionDescribe = balanceRuleDialog.findViewById(R.id.tv_deduction_describe) as TextView
        tvDeductionDescribe.text = Html.fromHtml(deductionDescribe)

        val tvLiftItLater = balanceRuleDialog.findViewById(R.id.tv_lift_it_later) as TextView
        Utils.setOnSingleClickListener(tvLiftItLater, {
            balanceRuleDialog.dismiss()
        })

    }

    /**
     * Before any bind et_message is null, and the safe call turns this into the literal text
     * "null" instead of an empty string.
     */
    fun getMessage() = et_message?.text.toString()

    override fun isForViewType(item: T, position: Int): Boolean {
        return item is PreviewDiscountItem
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_preview_discount
    }

    /**
     * Changes only the label text, not the row's visibility or realBalance in the option info, and
     * does nothing before a bind.
     */
    fun setBalanceText(realBalance: Double) {
        tv_balance?.text = Html.fromHtml("余额支付 <font color='#FE3E4B'>\u00A5${realBalance}</font>")
    }

    /**
     * Builds a bottom dialog with a usable and an unusable tab whose titles carry list sizes, e.g.
     * 3 and 2 give "可用优惠券(3)" and "不可用优惠券(2)".
     */
    fun showCouponDialog(useList: List<ConfirmOrderInfo.CouponInfo>, notuseList: List<ConfirmOrderInfo.CouponInfo>) {

        val balanceRuleDialog = BottomDialog(context!!, R.layout.dialog_preview_coupon)
        balanceRuleDialog.show()

        val flClose = balanceRuleDialog.findViewById(R.id.fl_close) as FrameLayout
        Utils.setOnSingleClickListener(flClose, {
            balanceRuleDialog.dismiss()

        })

        val tvEnable = balanceRuleDialog.findViewById(R.id.tv_enable) as TextView
        val tvDisable = balanceRuleDialog.findViewById(R.id.tv_disable) as TextView

        tvEnable.text = "可用优惠券(${useList.size})"
        tvDisable.text = "不可用优惠券(${notuseList.size})"

        val viewEnable = balanceRuleDialog.findViewById(R.id.view_enable) as View
        val viewDisable = balanceRuleDialog.findViewById(R.id.view_disable) as View

        val rlEnable = balanceRuleDialog.findViewById(R.id.rl_enable) as RelativeLayout
        // Usable tab: highlights its title, shows its underline, loads useList and allows
        // selection.
        Utils.setOnSingleClickListener(rlEnable, {

            tvEnable.textColor = Global.getColor(R.color.color_FF3C45)!!
            tvDisable.textColor = Global.getColor(R.color.color_999999)!!

            viewEnable.visibility = View.VISIBLE
            viewDisable.visibility = View.GONE

            mCouponAdapter.setNewData(useList)
            mCouponAdapter.enable = true

        })

        val rlDisable = balanceRuleDialog.findViewById(R.id.rl_disable) as RelativeLayout
        // Unusable tab: loads notuseList with enable false, so the item click handler below
        // ignores taps.
        Utils.setOnSingleClickListener(rlDisable, {

            tvEnable.textColor = Global.getColor(R.color.color_999999)!!
            tvDisable.textColor = Global.getColor(R.color.color_FF3C45)!!

            viewDisable.visibility = View.VISIBLE
            viewEnable.visibility = View.GONE

            mCouponAdapter.setNewData(notuseList)
            mCouponAdapter.enable = false

        })

        val recyclerView = balanceRuleDialog.findViewById(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context!!)
        // The shared adapter is attached to the RecyclerView of each new dialog.
        recyclerView.adapter = mCouponAdapter

        // The dialog opens on the usable tab, and enable is reset here to match it.
        mCouponAdapter.setNewData(useList)
        mCouponAdapter.enable = true
        // Registering the listener again replaces the one set by an earlier dialog on the shared
        // adapter.
        mCouponAdapter
                .setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        val couponAdapter = adapter as CouponAdapter

                        // Taps on unusable coupons are ignored, and selection state stays as it
                        // was.
                        if (!couponAdapter.enable) {
                            return
                        }

                        val data = couponAdapter.data

                        // Toggle the tapped coupon and deselect all others
                        data.forEachIndexed { index, couponInfo ->
                            if (index == position) {
                                // Tapping the selected coupon again clears it, so the user can go
                                // back to no coupon.
                                couponInfo.isSellected = !couponInfo.isSellected

                                // Selecting a coupon copies its id and amount into the option
                                // info, e.g. subtractAmount 5 gives couponSubtract 5.0 with
                                // isUseCoupon true.
                                if (couponInfo.isSellected) {
                                    previewDiscountOptionInfo?.run {
                                        userCouponId = couponInfo.userCouponId
                                        couponSubtract = couponInfo.subtractAmount.toDouble()
                                        isUseCoupon = true
                                    }

                                    tv_coupon?.text = couponInfo.couponName
                                } else {
                                    previewDiscountOptionInfo?.run {
                                        // Clearing uses -1, while the preselect check in convert
                                        // only skips 0; -1 therefore reaches the search and marks
                                        // a coupon only if one has that id.
                                        userCouponId = -1
                                        couponSubtract = 0.0
                                        isUseCoupon = false
                                    }

                                    tv_coupon?.text = ""
                                }
                            } else {
                                couponInfo.isSellected = false
                            }
                        }

                        // A full refresh is needed because clearing the other coupons can change
                        // any row, not just the tapped one.
                        couponAdapter.notifyDataSetChanged()

                    }
                })

        // A second close control that also dismisses the dialog, like fl_close above.
        val tvClose = balanceRuleDialog.findViewById(R.id.tv_close) as TextView
        Utils.setOnSingleClickListener(tvClose, {
            balanceRuleDialog.dismiss()
        })

    }

}
