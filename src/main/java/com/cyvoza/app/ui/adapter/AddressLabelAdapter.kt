/*
 * Binds each LabelInfo to the tv_label TextView, showing labelName and styling it by isSelected:
 * white text on the selected background shape when selected, accent-colored text on the plain
 * shape otherwise.
 */
package com.cyvoza.app.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.LabelInfo

/**
 * Des:标签适配器
 *
 */
class AddressLabelAdapter(layoutResId: Int, data: List<LabelInfo>?) :
    BaseQuickAdapter<LabelInfo, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder, item: LabelInfo?) {
        // A null item is skipped, so nothing in the row is set for it.
        if (item != null) {
            val view = helper.getView<TextView>(R.id.tv_label)
            val labelName = item.labelName
            view.text = labelName
            // Both branches set text color and background, so a recycled row never keeps the look
            // of the label it showed before.
            if (item.isSelected) {
                val color = Global.getColor(R.color.colorWhite)
                view.setTextColor(color!!)
                view.setBackgroundResource(R.drawable.shape_address_label_bg_selected)
            } else {
                val color = Global.getColor(R.color.colorAccent)
                view.setTextColor(color!!)
                view.setBackgroundResource(R.drawable.shape_address_label_bg)
            }
        }
    }


}
