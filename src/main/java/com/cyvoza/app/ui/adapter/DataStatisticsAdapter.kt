/*
 * Fills each statistics row with a name, count and unit passed through Utils.setText, plus an icon
 * taken from the item as a drawable resource.
 */
package com.cyvoza.app.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.DataStatisticsInfo
import com.cyvoza.app.utils.Utils

class DataStatisticsAdapter(layoutResId: Int, data: List<DataStatisticsInfo>) :
  BaseQuickAdapter<DataStatisticsInfo, BaseViewHolder>(layoutResId, data) {
  override fun convert(helper: BaseViewHolder?, item: DataStatisticsInfo?) {

    val mTvName = helper!!.getView<TextView>(R.id.tv_name)
    val mTvCount = helper.getView<TextView>(R.id.tv_count)
    val mTvUnit = helper.getView<TextView>(R.id.tv_unit)
    val ivIcon = helper.getView<ImageView>(R.id.iv_icon)

    mTvName.text = Utils.setText(item!!.name)
    mTvCount.text = Utils.setText(item.count)
    mTvUnit.text = Utils.setText(item.unit)
    // Every item must carry an icon resource id, because it is unwrapped with !! and passed
    // straight to setImageResource.
    ivIcon.setImageResource(item.icon!!)
  }

}
