/*
 * Binds a BrandInfo.BrandListBean row by loading its logo into an image view and showing its brand
 * name. Rows whose item is null are left unbound.
 */
package com.cyvoza.app.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.BrandInfo

class SecondBrandAdapter(layoutResId: Int, data: MutableList<BrandInfo.BrandListBean>?) : BaseQuickAdapter<BrandInfo.BrandListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: BrandInfo.BrandListBean?) {
        if (item != null) {
            val brandLogo = helper.getView<ImageView>(R.id.iv_brand)

            val logoPath = item.logoPath
            Global.displayImage(logoPath, brandLogo)
            helper.setText(R.id.tv_brand, item.brandName)
        }
    }
}
