package com.cyvoza.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.DataStatisticsInfo
import com.cyvoza.app.utils.Utils

/**
 * The figures of a spokesman's detail dialog, one grid cell each: name, value and unit.
 */
class SpokesmanDetailAdapter(layoutResId: Int, data: List<DataStatisticsInfo>?) :
        BaseQuickAdapter<DataStatisticsInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: DataStatisticsInfo?) {
        // A null item returns early, so a recycled cell keeps the texts of the figure it showed
        // before.
        if (item == null) return
        helper.setText(R.id.tv_name, Utils.setText(item.name))
        helper.setText(R.id.tv_count, Utils.setText(item.count))
        helper.setText(R.id.tv_unit, Utils.setText(item.unit))
    }
}
