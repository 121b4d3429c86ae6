/*
 * Shows a product's delivery options in icon-and-label slots that already exist in the inflated
 * layout. refresh hides the whole block when the list is null or empty. Otherwise it fills the
 * slots by position, and when there are fewer than three options it hides the third slot and a
 * separator line.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GoodDetailInfo
import com.cyvoza.app.modle.recycler.GoodDetailDeliveryItem

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.item_good_detail_delivery.view.*

/**
 * 配送方式
 */
class DeliveryLayout : FrameLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        View.inflate(context, R.layout.item_good_detail_delivery, this)
    }

    fun refresh(goodDetailDeliveryItem: GoodDetailDeliveryItem) {
        if (goodDetailDeliveryItem.trajectoryList==null || goodDetailDeliveryItem.trajectoryList.isEmpty()) {
            ll_delivery.visibility = View.GONE
        } else {
            ll_delivery.visibility = View.VISIBLE
            goodDetailDeliveryItem.trajectoryList.forEachIndexed { index, data ->
                data as GoodDetailInfo.TrajectoryListBean
                (ll_delivery.getChildAt(index) as? LinearLayout)?.let {
                    val cd_delivery = it.getChildAt(0) as CircleImageView
                    val tv_delivery = it.getChildAt(1) as TextView

                    Global.displayImage(data.picPath, cd_delivery)
                    tv_delivery.text = data.name
                }
            }

            if (goodDetailDeliveryItem.trajectoryList.size < 3) {
                ll_delivery_three.visibility = View.GONE
                view_second_line.visibility = View.GONE
            }
        }
    }
}
