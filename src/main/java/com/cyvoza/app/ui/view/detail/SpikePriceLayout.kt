/*
 * Renders a flash-sale price block with the sale price, a struck-through original price, a sold
 * percentage with a progress bar, an optional per-person limit and a countdown. refresh binds the
 * item's fields, while refreshTime is called repeatedly with the remaining milliseconds.
 * refreshTime switches between the before-start and before-end countdown rows and writes into
 * whichever one is showing.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.modle.recycler.GoodDetailSpikePriceItem
import com.cyvoza.app.utils.CountDownUtil
import kotlinx.android.synthetic.main.item_good_detail_info_spike_price.view.*

class SpikePriceLayout : FrameLayout {
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.item_good_detail_info_spike_price, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_good_detail_info_spike_price, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.item_good_detail_info_spike_price, this)
    }

    fun refresh(goodDetailSpikePriceItem: GoodDetailSpikePriceItem) {

        tv_price.text = goodDetailSpikePriceItem.spikePrice

        tv_original_price.text = "¥" + goodDetailSpikePriceItem.dealPrice
        tv_original_price.apply {
            // Assigning flags replaces every existing paint flag with just strike-through and
            // anti-aliasing.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            paint.isAntiAlias = true
        }

        tv_spike_progress.text = "已抢${goodDetailSpikePriceItem.spikeProcess}%"
        pb_spike.progress = goodDetailSpikePriceItem.spikeProcess

        // A limit of zero or less hides the line: 0 gives GONE, while 3 shows the limit text with
        // 3.
        if (goodDetailSpikePriceItem.spikeLimitCount > 0) {
            tv_limit_count.apply {
                text = "每人限购${goodDetailSpikePriceItem.spikeLimitCount}件"
                visibility = View.VISIBLE
            }
        } else {
            tv_limit_count.visibility = View.GONE
        }
    }

    // Points at whichever countdown TextView refreshTime last chose, so it is null only before the
    // first call.
    private var tv_count_down_time: TextView? = null

    fun refreshTime(
        isActiving: Boolean,
        millisUntilFinished: Long
    ) {
        if (isActiving) {
            ll_start_time.visibility = View.GONE
            ll_end_time.visibility = View.VISIBLE
            tv_count_down_time = tv_count_end_time
        } else {
            ll_start_time.visibility = View.VISIBLE
            ll_end_time.visibility = View.GONE
            tv_count_down_time = tv_count_start_time
        }

        // The tip string must split on ':' into at least four parts, or the indexing below throws;
        // any parts past the fourth are dropped.
        val timeList = CountDownUtil.getCountDownTimerTips(millisUntilFinished).split(":")

        tv_count_down_time?.text =
            "${timeList[0]}:${timeList[1]}:${timeList[2]}:${timeList[3]}"
    }
}
