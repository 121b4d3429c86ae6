/*
 * Shows or hides the spokesperson's estimated income line for a product, based on its fee item.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.cyvoza.app.R
import com.cyvoza.app.modle.recycler.GoodDetailFeeItem
import kotlinx.android.synthetic.main.item_good_detail_fee.view.*

class FeeLayout : FrameLayout {

    constructor(context: Context?) : super(context) {
        inflate(context, R.layout.item_good_detail_fee, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.item_good_detail_fee, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.item_good_detail_fee, this)
    }

    fun refresh(goodDetailFeeItem: GoodDetailFeeItem) {
        // && binds tighter than ||, so the line hides when the fee is zero, or during a spike
        // activity that is not a return. A fee of 12.5 with isSpikeActivity true and isReturn true
        // still shows it.
        if (goodDetailFeeItem.commodityFee.toDouble() == 0.0 || goodDetailFeeItem.isSpikeActivity && !goodDetailFeeItem.isReturn) {
            ll_pre_income.visibility = View.GONE
        } else {
            ll_pre_income.visibility = View.VISIBLE
            // Only the ¥ amount sits inside the font tag, so only the amount takes that colour.
            tv_pre_income.text = Html.fromHtml("代言人预计收入：<font color='#FF838B'>¥" + goodDetailFeeItem.commodityFee + "</font>")
        }
    }

}
