/*
 * Shows the group-buy price next to the struck-through deal price, plus a countdown line that
 * refreshTime updates from the remaining milliseconds.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cyvoza.app.R
import com.cyvoza.app.modle.recycler.GoodDetailGroupPriceItem
import com.cyvoza.app.utils.CountDownUtil
import kotlinx.android.synthetic.main.item_good_detail_info_group_price.view.*

class GroupPriceLayout : FrameLayout {

    constructor(context: Context?) : super(context) {
        inflate(context, R.layout.item_good_detail_info_group_price, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.item_good_detail_info_group_price, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.item_good_detail_info_group_price, this)
    }

    fun refresh(goodDetailGroupPriceItem: GoodDetailGroupPriceItem) {
        tv_price.text = goodDetailGroupPriceItem.groupPrice
        tv_original_price.text = "¥" + goodDetailGroupPriceItem.dealPrice
        tv_original_price.paint.apply {
            // Assigning flags replaces any paint flags already set with strike-through plus
            // anti-aliasing.
            flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            isAntiAlias = true
        }
    }

    fun refreshTime(isActiving: Boolean,millisUntilFinished:Long) {
        CountDownUtil.getCountDownTimerTips(millisUntilFinished).split(":").toMutableList().apply {
            // When isActiving is true, the label reads as time remaining until the end; when
            // false, as time remaining until the start.
            tv_start_label.text = if (isActiving) "距结束剩" else "距开始剩"
            // The tip text must split into at least four colon-separated parts or the indexing
            // fails; any parts after the fourth are dropped.
            tv_count_start_time.text = this[0]+":"+this[1]+":"+this[2]+":"+this[3]
        }
    }
}
