/*
 * Binds a BrandInfo row: the logo goes into a circular image view, and the local name goes into a
 * text view whose colour shows whether the brand is selected.
 */
package com.cyvoza.app.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.BrandInfo

import de.hdodenhof.circleimageview.CircleImageView

class FirstBrandAdapter(layoutResId: Int, data: MutableList<BrandInfo>?) : BaseQuickAdapter<BrandInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: BrandInfo?) {
        if (item != null) {
            val logo = helper.getView<CircleImageView>(R.id.civ_region)
            val name = helper.getView<TextView>(R.id.tv_address)

            val logoPath = item.logoPath
            Global.displayImage(logoPath, logo!!)
            name.text = item.localName
            // Both branches set a colour, so a recycled view that last showed a selected brand is
            // reset to grey for an unselected one.
            if (item.isSelected) {
                name.setTextColor(Global.getColor(R.color.colorAccent)!!)
            } else {
                name.setTextColor(Global.getColor(R.color.color_999999)!!)
            }
        }
    }
}
