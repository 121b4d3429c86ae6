/*
 * Item click listener that makes a coupon list single-choice and toggleable: a click flips the
 * tapped row's selection, clears every other row, then redraws the list.
 */
package com.cyvoza.app.ui.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.ui.adapter.CouponAdapter

internal object PreviewOrderActivityShowCouponDialog4 : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        // A null or non-CouponAdapter argument makes this cast throw.
        val adapter1 = adapter as CouponAdapter
        if (!adapter.enable) return
        for (i in adapter1.data.indices) {
            if (i == position) {
                adapter1.data[i].isSellected = !adapter1.data[i].isSellected
            } else adapter1.data[i].isSellected = false
        }
        adapter.notifyDataSetChanged()
    }
}
