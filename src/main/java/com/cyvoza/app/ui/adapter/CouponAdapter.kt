/*
 * Binds coupon rows for order confirmation and keeps at most one coupon selected. convert paints
 * each row in the accent colour with a selection indicator when `enable` is true, or in grey when
 * it is false, then fills in the amount, threshold, name and date range. selectedPosition changes
 * isSellected on the shared data list and redraws, so the next round of convert calls shows the
 * new selection.
 */
package com.cyvoza.app.ui.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.ConfirmOrderInfo

class CouponAdapter(layoutResId: Int, data: List<ConfirmOrderInfo.CouponInfo>?) :
  BaseQuickAdapter<ConfirmOrderInfo.CouponInfo, BaseViewHolder>(layoutResId, data) {

  /**
   * Read during binding and by selectedPosition. After changing it, rebind the list, for example
   * with notifyDataSetChanged, or rows already on screen keep their old style.
   */
  var enable = true

  override fun convert(helper: BaseViewHolder, item: ConfirmOrderInfo.CouponInfo?) {
    if (item != null) {
      val ivSelector = helper.getView<ImageView>(R.id.iv_selector)
      if (enable) {
        // INVISIBLE rather than GONE keeps the indicator's space, so the text does not shift when
        // selection toggles.
        ivSelector.visibility = if (item.isSellected) View.VISIBLE else View.INVISIBLE
        helper.setTextColor(R.id.tv_sign, Global.getColor(R.color.colorAccent)!!)
        helper.setTextColor(R.id.tv_price, Global.getColor(R.color.colorAccent)!!)
        helper.setTextColor(R.id.tv_full, Global.getColor(R.color.colorAccent)!!)
        helper.setTextColor(R.id.tv_content, Global.getColor(R.color.colorAccent)!!)
      } else {
        helper.setTextColor(R.id.tv_sign, Global.getColor(R.color.color_999999)!!)
        helper.setTextColor(R.id.tv_price, Global.getColor(R.color.color_999999)!!)
        helper.setTextColor(R.id.tv_full, Global.getColor(R.color.color_999999)!!)
        helper.setTextColor(R.id.tv_content, Global.getColor(R.color.color_999999)!!)
      }
      helper.setText(R.id.tv_price, item.subtractAmount.toString())
      // Threshold text is built from fullAmount; a fullAmount of 100 puts 100 inside the fixed
      // wording.
      helper.setText(R.id.tv_full, "满${item.fullAmount}元可用")
      helper.setText(R.id.tv_content, item.couponName)
      helper.setText(R.id.tv_date, "${item.startTime}~${item.endTime}")
    }
  }

  /**
   * Single selection: the tapped row toggles and every other row is cleared; a disabled list
   * ignores taps.
   */
  fun selectedPosition(adapter: CouponAdapter, data: List<ConfirmOrderInfo.CouponInfo>, position: Int) {
    if (!enable) return
    for (i in data.indices) {
      // Example: flags [false, true, false]. Tapping 1 gives [false, false, false] (deselect), and
      // tapping 2 gives [false, false, true]. A position outside the list clears every flag.
      data[i].isSellected = if (i == position) !data[i].isSellected else false
    }
    // Two rows can change at once (the old and the new selection), so the whole passed-in adapter
    // is refreshed.
    adapter.notifyDataSetChanged()
  }
}
