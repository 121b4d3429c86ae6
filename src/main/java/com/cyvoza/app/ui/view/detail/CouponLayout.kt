/*
 * Shows a one-line summary of a product's coupons and opens a bottom dialog that lists them in
 * full. When refresh gets an item with no couponDialogInfo, it asks the presenter to load it. The
 * presenter's showCouponDialog callback stores the result on the item and calls refresh again,
 * which then binds the summary and its click handler. In the dialog, claimable coupons get a claim
 * button, which shows a wait dialog, logs an analytics event and asks the presenter to claim;
 * onGetCouponResponse later hides that wait dialog. Coupons already owned instead open a goods
 * list keyed by the coupon id.
 */
package com.cyvoza.app.ui.view.detail

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.bean.CouponDialogInfo
import com.cyvoza.app.modle.recycler.GoodDetailCouponItem
import com.cyvoza.app.presenter.impl.GoodDetailCouponPresenter
import com.cyvoza.app.ui.fragment.GoodListFragment
import com.cyvoza.app.ui.view.GoodDetailCoupon
import com.cyvoza.app.ui.widget.BottomDialog
import com.cyvoza.app.utils.Utils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.item_good_detail_coupon.view.*
import org.jetbrains.anko.setTextColorResource

class CouponLayout : FrameLayout, GoodDetailCoupon {

    /**
     * Created on first use, with this view as the target for the presenter's callbacks.
     */
    private val goodDetailCouponPresenter by lazy { GoodDetailCouponPresenter(this) }

    /**
     * Kept so showCouponDialog can write loaded info back; it stays null until refresh runs, and
     * showCouponDialog dereferences it with !!, so refresh must be called first.
     */
    private var goodDetailCouponItem: GoodDetailCouponItem? = null
    /**
     * Invoked only when a claim button is tapped, so the analytics map is built at click time
     * rather than at refresh time.
     */
    private var getCpMap: (() -> HashMap<String, String>)? = null

    init {
        // Inflates into this view itself, so the synthetic rl_coupon and tv_coupon references
        // resolve against this layout.
        View.inflate(context, R.layout.item_good_detail_coupon, this)
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @SuppressLint("SetTextI18n")
    fun refresh(goodDetailCouponItem: GoodDetailCouponItem, getCpMap: (() -> HashMap<String, String>)? = null) {
        this.goodDetailCouponItem = goodDetailCouponItem
        this.getCpMap = getCpMap
        // Returns without touching visibility or the listener; the row keeps its previous state
        // until the presenter's callback re-enters refresh with the loaded info.
        if (goodDetailCouponItem.couponDialogInfo == null) {
            goodDetailCouponPresenter.coupon(goodDetailCouponItem.commodityId)
            return
        }
        // Bound before the emptiness check, so the listener is set even when the row is then
        // hidden.
        Utils.setOnSingleClickListener(rl_coupon, {
            couponDialog(goodDetailCouponItem.couponDialogInfo!!)
        })

        val mayObtainList = goodDetailCouponItem.couponDialogInfo!!.mayObtainList
        val hasObtainList = goodDetailCouponItem.couponDialogInfo!!.hasObtainList
        // The whole row is hidden when both lists are null or empty.
        if ((mayObtainList.isNullOrEmpty() && hasObtainList.isNullOrEmpty())) {
            rl_coupon.visibility = View.GONE
            return
        }

        rl_coupon.visibility = View.VISIBLE
        val stringBuilder = StringBuilder()
        // The claimable list takes priority, and owned names are used only when it is null or
        // empty. At most two names are joined, each followed by two spaces; for example, claimable
        // names A, B and C give "A  B  ".
        if (mayObtainList != null && mayObtainList.size > 0) {
            mayObtainList.forEachIndexed { index, couponBean ->
                if (index < 2) {
                    stringBuilder.append(couponBean.couponName)
                    stringBuilder.append("  ")
                }
            }
        } else if (hasObtainList != null) {
            hasObtainList.forEachIndexed { index, couponBean ->
                if (index < 2) {
                    stringBuilder.append(couponBean.couponName)
                    stringBuilder.append("  ")
                }
            }
        }
        tv_coupon.text = stringBuilder.toString()
    }

    @SuppressLint("SetTextI18n")
    fun couponDialog(it: CouponDialogInfo) {
        // A new dialog is built on every tap, and its child views are looked up after it is shown.
        val dialog = BottomDialog(context, R.layout.dialog_coupon)
        dialog.show()

        val iv_close = dialog.findViewById<ImageView>(R.id.iv_close) as ImageView
        Utils.setOnSingleClickListener(iv_close, {
                    dialog.dismiss()
                })

        val ll_coupon_disable = dialog.findViewById<LinearLayout>(R.id.ll_coupon_disable) as LinearLayout
        val ll_coupon_enable = dialog.findViewById<LinearLayout>(R.id.ll_coupon_enable) as LinearLayout
        val tv_disable = dialog.findViewById<TextView>(R.id.tv_disable) as TextView
        val tv_enable = dialog.findViewById<TextView>(R.id.tv_enable) as TextView

        // Both containers are emptied before rows are added, so no rows are left over.
        ll_coupon_disable.removeAllViews()
        ll_coupon_enable.removeAllViews()
        val mayObtainList = it.mayObtainList
        // ll_coupon_disable and its label hold the mayObtainList rows; both are hidden when that
        // list is null or empty.
        if (mayObtainList.isNullOrEmpty()) {
            ll_coupon_disable.visibility = View.GONE
            tv_disable.visibility = View.GONE
        } else {
            mayObtainList.forEach { bean ->
                LayoutInflater.from(context).inflate(R.layout.item_my_coupon, ll_coupon_disable, false)
                        .apply {
                            // The row is inflated without being attached, then added to the
                            // container, so it gets the container's layout params.
                            ll_coupon_disable.addView(this)
                            val tv_priceCoupon = findViewById<TextView>(R.id.tv_priceCoupon)
                            val tv_full = findViewById<TextView>(R.id.tv_full)
                            val tv_couponName = findViewById<TextView>(R.id.tv_couponName)
                            val tv_time = findViewById<TextView>(R.id.tv_time)
                            val tv_use = findViewById<TextView>(R.id.tv_use)
                            // The amount here passes through Utils.doubleFromat, while owned rows
                            // below show the raw value.
                            tv_priceCoupon.text = Utils.doubleFromat(bean.subtractAmount).toString()
                            tv_full.text = "满${bean.fullAmount}元可用"
                            tv_couponName.text = bean.couponName
                            tv_time.text = bean.startTime + "~" + bean.endTime
                            tv_use.text = "立即领取"

                            // This casts context to BaseActivity for the wait dialog that
                            // onGetCouponResponse hides. When no map supplier was given, the event
                            // is logged with null parameters.
                            Utils.setOnSingleClickListener(tv_use, {
                                (context as BaseActivity).showDelayDialog()
                                MobclickAgent.onEvent(context, "commodity_coupon", getCpMap?.invoke())
                                goodDetailCouponPresenter.getCoupon(bean.couponId)
                            })
                        }
            }
            ll_coupon_disable.visibility = View.VISIBLE
            tv_disable.visibility = View.VISIBLE
        }

        val hasObtainList = it.hasObtainList
        if (hasObtainList.isNullOrEmpty()) {
            ll_coupon_enable.visibility = View.GONE
            tv_enable.visibility = View.GONE
        } else {
            // Owned coupons go into ll_coupon_enable and use the same row layout, restyled below.
            hasObtainList.forEach { bean ->
                LayoutInflater.from(context).inflate(R.layout.item_my_coupon, ll_coupon_enable, false)
                        .apply {
                            ll_coupon_enable.addView(this)
                            val tv_priceCoupon = findViewById<TextView>(R.id.tv_priceCoupon)
                            val tv_full = findViewById<TextView>(R.id.tv_full)
                            val tv_couponName = findViewById<TextView>(R.id.tv_couponName)
                            val tv_coupon = findViewById<TextView>(R.id.tv_coupon)
                            val tv_time = findViewById<TextView>(R.id.tv_time)
                            val tv_use = findViewById<TextView>(R.id.tv_use)
                            val ll_coupon_left = findViewById<LinearLayout>(R.id.ll_coupon_left)
                            val iv_divier = findViewById<ImageView>(R.id.iv_divier)
                            tv_priceCoupon.text = bean.subtractAmount.toString()
                            tv_full.text = "满${bean.fullAmount}元可用"
                            tv_couponName.text = bean.couponName
                            tv_time.text = bean.startTime + "~" + bean.endTime
                            tv_use.text = "立即使用"

                            // These pink colours, backgrounds and divider tell owned rows apart
                            // from claimable ones.
                            tv_priceCoupon.setTextColorResource(R.color.color_E1757E)
                            tv_coupon.setTextColorResource(R.color.color_E1757E)
                            tv_full.setTextColorResource(R.color.color_F6646E)
                            tv_use.setTextColorResource(R.color.color_E1757E)
                            tv_use.setBackgroundResource(R.drawable.shape_bg_pink_had_btn)
                            ll_coupon_left.background = context.getDrawable(R.drawable.shape_coupon_item_had_left)
                            iv_divier.setImageResource(R.mipmap.icon_coupon_pink_divier)

                            Utils.setOnSingleClickListener(tv_use, {
                                // The dialog is dismissed before the fragment starts; the coupon
                                // id travels under the COUPON_ID key.
                                dialog.dismiss()
                                val bundle = Bundle()
                                bundle.putInt("COUPON_ID", bean.couponId)
                                (tv_use.context as BaseActivity).start(GoodListFragment.newInstance(bundle))
                            })
                        }
            }
            ll_coupon_enable.visibility = View.VISIBLE
            tv_enable.visibility = View.VISIBLE
        }
    }

    /**
     * On failure nothing changes, so the summary row keeps whatever state it had before.
     */
    override fun showCouponDialog(isSuccess: Boolean, data: CouponDialogInfo?) {
        if (isSuccess) {
            goodDetailCouponItem!!.couponDialogInfo = data
            refresh(goodDetailCouponItem!!)
        }
    }

    override fun onGetCouponResponse(isSuccess: Boolean, msg: String) {
        (context as BaseActivity).hideDelayDialog()
        if (isSuccess) {
            (context as BaseActivity).showToast(msg)
        }
    }

}
