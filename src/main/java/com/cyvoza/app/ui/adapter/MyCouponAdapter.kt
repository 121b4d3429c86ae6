/*
 * Renders coupon rows in one of two looks, chosen by a status shared by the whole adapter rather
 * than by each coupon. A status above 1 draws a grey card with tv_use hidden, and any other value
 * draws a coloured card whose tv_use button is registered for child clicks. After the look is set,
 * both cases fill the text fields in the same way.
 */
package com.cyvoza.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.CouponInfo

class MyCouponAdapter(layoutResId: Int, data: MutableList<CouponInfo>?) : BaseQuickAdapter<CouponInfo, BaseViewHolder>(layoutResId, data) {

    /**
     * Every row reads this one value. setStatus only affects rows bound afterwards, so rows
     * already on screen keep their old look until the list is rebound.
     */
    private var mStatus = 0

    fun setStatus(status: Int) {
        mStatus = status
    }

    override fun convert(helper: BaseViewHolder, item: CouponInfo?) {
        if(item == null) return
        // Both branches set the same colours, backgrounds, divider image and visibilities, so a
        // recycled view never keeps the other look. For example, a status of 3 lands here and then
        // shows iv_outdate.
        if(mStatus > 1) {
            helper.setTextColor(R.id.tv_limit, Global.getColor(R.color.color_999999)!!)
            helper.setTextColor(R.id.tv_price, Global.getColor(R.color.color_999999)!!)
            helper.setTextColor(R.id.tv_full, Global.getColor(R.color.color_999999)!!)
            helper.setBackgroundRes(R.id.tv_use, R.mipmap.bg_coupon_right_gray)
            helper.setBackgroundRes(R.id.ll_coupon_left, R.drawable.shape_coupon_item_left_gray)
            helper.setTextColor(R.id.tv_notice, Global.getColor(R.color.color_C7C7C7)!!)
            helper.setTextColor(R.id.tv_product_notice, Global.getColor(R.color.color_C7C7C7)!!)
            helper.setTextColor(R.id.tv_product_notice, Global.getColor(R.color.color_C7C7C7)!!)
            helper.setTextColor(R.id.tv_time, Global.getColor(R.color.color_C7C7C7)!!)
            helper.setImageResource(R.id.iv_divier, R.mipmap.icon_coupon_divier_grap)
            // A status of 2 shows iv_used, and any other status above 1 shows iv_outdate. tv_use
            // stays hidden either way.
            if(mStatus == 2) {
                helper.setVisible(R.id.tv_use, false)
                helper.setVisible(R.id.iv_outdate, false)
                helper.setVisible(R.id.iv_used, true)
            } else {
                helper.setVisible(R.id.tv_use, false)
                helper.setVisible(R.id.iv_outdate, true)
                helper.setVisible(R.id.iv_used, false)
            }
        } else {
            helper.setImageResource(R.id.iv_divier, R.mipmap.icon_coupon_divier)
            helper.setBackgroundRes(R.id.ll_coupon_left, R.drawable.shape_coupon_item_left)
            helper.setTextColor(R.id.tv_notice, Global.getColor(R.color.color_444444)!!)
            helper.setTextColor(R.id.tv_limit, Global.getColor(R.color.colorWhite)!!)
            helper.setTextColor(R.id.tv_price, Global.getColor(R.color.colorWhite)!!)
            helper.setTextColor(R.id.tv_product_notice, Global.getColor(R.color.color_444444)!!)
            helper.setTextColor(R.id.tv_full, Global.getColor(R.color.colorWhite)!!)
            helper.setTextColor(R.id.tv_time, Global.getColor(R.color.color_999999)!!)
            // Child clicks on tv_use are registered only in this branch.
            helper.addOnClickListener(R.id.tv_use)
            helper.setBackgroundRes(R.id.tv_use, R.drawable.shape_bg_pink_btn)
            helper.setVisible(R.id.tv_use, true)
            helper.setVisible(R.id.iv_outdate, false)
            helper.setVisible(R.id.iv_used, false)
        }
        // The time shows the start and end joined by a hyphen, so startTime a and endTime b give
        // "a-b". tv_full embeds fullAmount inside a fixed template.
        helper.setText(R.id.tv_time, "${item.startTime}-${item.endTime}")
        helper.setText(R.id.tv_price, item.subtractAmount.toString())
        helper.setText(R.id.tv_notice, item.couponName)
        helper.setText(R.id.tv_full, "满${item.fullAmount}元可用")
        helper.setText(R.id.tv_product_notice, item.remark)
    }
}
