/*
 * Shows the address text from a GoodDetailAddressItem and opens the address management screen when
 * the row is tapped. Each constructor inflates the same layout into this frame. Until refresh is
 * called, neither the text nor the click listener is set.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.recycler.GoodDetailAddressItem
import com.cyvoza.app.ui.activity.AddressManageFragment
import com.cyvoza.app.utils.Utils

import kotlinx.android.synthetic.main.item_good_detail_address.view.*

class AddressLayout : FrameLayout {
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.item_good_detail_address, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_good_detail_address, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_good_detail_address, this)
    }

    // The same requestCode goes two ways. It is stored in the bundle under REQUEST_CODE for the
    // opened fragment, and it is passed to startForResult so the result comes back under it. The
    // host context is cast to BaseActivity.
    fun refresh(goodDetailAddressItem: GoodDetailAddressItem, requestCode: Int) {
        tv_address.text = goodDetailAddressItem.address
        // The with(Utils) block puts Utils members in scope, so setOnSingleClickListener resolves
        // on rl_address.
        with(Utils) {
            rl_address.setOnSingleClickListener {
                val bundle = Bundle()
                bundle.putInt("REQUEST_CODE", requestCode)
                (context as BaseActivity).startForResult(AddressManageFragment.newInstance(bundle), requestCode)
            }
        }
    }
}
