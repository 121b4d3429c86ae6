/*
 * A presale block for a good's detail page. refresh hides the block for items that are not
 * presale, or fills in the deposit, tail and delivery texts. refreshTime fills in the countdown.
 * The tip icon shows the presale rules, fetched through the presenter, which answers in
 * onProtocolResponse. That text is cached in dictContent so later clicks show it without a new
 * request.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.recycler.GoodDetailPreSaleItem
import com.cyvoza.app.presenter.impl.GoodDetailPreSalePresenter
import com.cyvoza.app.ui.view.GoodDetailPreSaleView
import com.cyvoza.app.utils.CountDownUtil
import kotlinx.android.synthetic.main.item_good_detail_presale.view.*

/**
 * 预售布局
 */
class PresaleLayout : FrameLayout, GoodDetailPreSaleView {
    // Created lazily, only when a click finds no cached rules. It receives this view so it can
    // call onProtocolResponse.
    private val mPresenter: GoodDetailPreSalePresenter by lazy { GoodDetailPreSalePresenter(this) }

    constructor(context: Context?) : super(context) {
        View.inflate(getContext(), R.layout.item_good_detail_presale, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.item_good_detail_presale, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(getContext(), R.layout.item_good_detail_presale, this)
    }

    // Stays null until a non-null response arrives, then holds the rules for the view's lifetime.
    private var dictContent : String? = null

    fun refresh(goodDetailPreSaleItem: GoodDetailPreSaleItem) {
        if(goodDetailPreSaleItem.isPreSale){
            ll_pre_sale.visibility = View.VISIBLE
        }else{
            ll_pre_sale.visibility = View.GONE
            // Returning early means items that are not presale get no texts and no click listener.
            return
        }
        val preSale = goodDetailPreSaleItem.preSale
        tv_deal_price.text = "¥${goodDetailPreSaleItem.dealPrice}"
        tv_handsel.text = "定金 ¥${preSale.handsel}"
        tv_deduct_price.text = "可抵扣¥${preSale.handselDeductPrice}"
        tv_reserved_num.text = "已有${preSale.reservedNum}人预定"
        tv_tail_price.text = "尾款：¥${preSale.tailPrice}  ( ${preSale.tailPayTime} )"
        tv_delivery_time.text = "发货：${preSale.deliveryTime}"

        //预售规则说明点击事件
        iv_pre_sale_tip.setOnClickListener {
            // A null or blank cache shows a loading dialog and requests the rules, and the dialog
            // appears later in onProtocolResponse.
            if(!dictContent.isNullOrBlank()) {
                (context as BaseActivity).showContentDialog("预定活动规则", dictContent!!)
            }else{
                (context as BaseActivity).showDelayDialog()
                mPresenter.getProtocol("预定活动规则")
            }
        }
    }

    fun refreshTime(isActiving: Boolean, millisUntilFinished: Long){
        // The countdown string is split on colons and its parts 0 to 3 go to day, hour, minute and
        // second, so it needs at least four parts.
        val list = CountDownUtil.getCountDownTimerTips(millisUntilFinished).split(":").toMutableList()
        tv_day.text = list[0]
        tv_hour.text = list[1]
        tv_minute.text = list[2]
        tv_second.text = list[3]
        // A false isActiving means the sale has not started, so the countdown is to its start.
        tv_status_tip.text = if(!isActiving) "距离开始仅剩" else "距离结束仅剩"
    }

    override fun onProtocolResponse(body: String?) {
        (context as BaseActivity).hideDelayDialog()
        // The loading dialog is hidden even for a null body. Then nothing is shown, and the cache
        // stays null, so the next click requests again.
        if(body != null) {
            dictContent = body
            (context as BaseActivity).showContentDialog("预定活动规则", body)
        }
    }
}
