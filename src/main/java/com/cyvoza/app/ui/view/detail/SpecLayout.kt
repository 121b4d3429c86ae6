/*
 * Shows a product's chosen specification value in a row; clicking the row shows the host
 * activity's delay dialog and then runs the caller's getGoodSpec callback. Any constructor
 * inflates the layout once, and refresh can be called again to rebind.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.recycler.GoodDetailSpecItem
import com.cyvoza.app.utils.Utils
import kotlinx.android.synthetic.main.item_good_detail_spec.view.*

class SpecLayout : FrameLayout {
    // Each constructor inflates the same layout as children of this FrameLayout, so the synthetic
    // view references resolve against it.
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.item_good_detail_spec, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_good_detail_spec, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.item_good_detail_spec, this)
    }

    fun refresh(
        goodDetailSpecItem: GoodDetailSpecItem,
        getGoodSpec: () -> Unit
    ) {
        tv_spec_value.text = goodDetailSpecItem.propertyName

        with(Utils) {
            rl_spec.setOnSingleClickListener {
                (context as BaseActivity).showDelayDialog()
                getGoodSpec.invoke()
            }
        }
    }
}
