/*
 * Inflates the warehouse row layout in any constructor and shows the bound item's warehouse name
 * each time refresh is called.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.cyvoza.app.R
import com.cyvoza.app.modle.recycler.GoodDetailWarehouseNameItem
import kotlinx.android.synthetic.main.item_good_detail_warehouse.view.*

class WarehouseLayout : FrameLayout {
    // The layout is added as children of this FrameLayout, so the synthetic tv_warehouse reference
    // resolves against it.
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.item_good_detail_warehouse, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_good_detail_warehouse, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.item_good_detail_warehouse, this)
    }

    fun refresh(goodDetailWarehouseNameItem: GoodDetailWarehouseNameItem) {
        tv_warehouse.text = goodDetailWarehouseNameItem.warehouseName
    }
}
