/*
 * Binds each points-history row with its remark, its time, a signed amount and a label looked up
 * from the record's numeric type.
 */
package com.cyvoza.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.IntegralDetailInfo

class MyEndorsementPointsAdapter(layoutResId: Int, data: MutableList<IntegralDetailInfo>?) : BaseQuickAdapter<IntegralDetailInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: IntegralDetailInfo?) {
        if (item == null) return
        helper.setText(R.id.tv_remark, item.remark)
        helper.setText(R.id.tv_time, item.createTime)
        // A true status adds a plus prefix and a false one a minus, so an integral of 20 shows as
        // "+20" or "-20".
        helper.setText(R.id.tv_integral, if (item.status) "+${item.integral}" else "-${item.integral}")
        // Only types 1, 4 and 5 get a label. Types 2 and 3, and any other value, set the field to
        // empty.
        val type: String = when (item.type) {
            1 -> "代言分抵现扣除"
            2 -> ""
            3 -> ""
            4 -> "评价送"
            5 -> "首次消费送"
            else -> ""
        }
        helper.setText(R.id.tv_type, type)
    }
}
