/*
 * Fills a category grid cell with the category's logo image and its kind name.
 */
package com.cyvoza.app.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GoodCategoryInfo

class SecondCategoryAdapter(layoutResId: Int, data: MutableList<GoodCategoryInfo>?) : BaseQuickAdapter<GoodCategoryInfo, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: GoodCategoryInfo?) {
        // For a null item no view is touched, so a reused cell still shows its earlier category.
        item?.let {
            val iv = helper.getView<ImageView>(R.id.iv_goods)
            val logoPath = it.logoPath
            Global.displayImage(logoPath, iv)
            helper.setText(R.id.tv_goods_name, it.kindName)
        }
    }

}
