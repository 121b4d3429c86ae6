/*
 * Shows a normal good's price. refresh writes the deal price as given, and writes the cost price
 * with a yen sign and a strike-through line.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.cyvoza.app.R
import com.cyvoza.app.modle.recycler.GoodDetailNormalPriceItem
import kotlinx.android.synthetic.main.item_good_detail_info_normal_price.view.*

/**
 * 普通商品价格布局
 */
class NormalPriceLayout : FrameLayout {
    // Each constructor inflates the same layout so that tv_price and tv_original_price can be
    // found by refresh.
    constructor(context: Context?) : super(context) {
        View.inflate(getContext(), R.layout.item_good_detail_info_normal_price, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.item_good_detail_info_normal_price, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(getContext(), R.layout.item_good_detail_info_normal_price, this)
    }

    fun refresh(goodDetailPriceItem: GoodDetailNormalPriceItem) {
        // The deal price is shown without a currency prefix, unlike the cost price below.
        tv_price.text = goodDetailPriceItem.dealPrice
        tv_original_price.text = "¥${goodDetailPriceItem.costPrice}"
        val paint = tv_original_price.getPaint()
        // Assigning flags replaces the paint's earlier flags, so anti-aliasing has to be in the
        // same mask to keep it. The strike flag draws the cost price crossed out.
        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        paint.isAntiAlias = true
    }
}
