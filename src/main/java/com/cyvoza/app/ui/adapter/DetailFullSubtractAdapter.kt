/*
 * Binds goods in a full-subtract promotion list, one row per good showing its name, remarks, logo
 * and deal price. A null item leaves the recycled row as it was.
 */
package com.cyvoza.app.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GoodDetailInfo
import com.cyvoza.app.utils.Utils

class DetailFullSubtractAdapter(layoutResId: Int, data: List<GoodDetailInfo.FullSubtractGood>?) :
  BaseQuickAdapter<GoodDetailInfo.FullSubtractGood, BaseViewHolder>(layoutResId, data) {

  override fun convert(helper: BaseViewHolder, item: GoodDetailInfo.FullSubtractGood?) {
    item?.let {
      helper.setText(R.id.tv_name, it.commodityName)
      helper.setText(R.id.tv_remark, it.remarks)
      val ivPic = helper.getView<ImageView>(R.id.iv_pic)
      Global.displayImage(it.logoPath, ivPic)
      // dealPrice goes through Utils.doubleFromat before the yen sign is prepended, the same price
      // pattern the other goods adapters use.
      helper.setText(R.id.tv_price, "¥${Utils.doubleFromat(it.dealPrice)}")
    }
  }
}
