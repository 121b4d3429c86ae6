/*
 * Builds a CouponAdapter for the preview coupon item layout, passing null as its starting data.
 */
package com.cyvoza.app.ui.activity

import com.cyvoza.app.R
import com.cyvoza.app.ui.adapter.CouponAdapter

internal object PreviewOrderActivityMCouponAdapter2 : Function0<CouponAdapter> {
    override fun invoke(): CouponAdapter {
        return CouponAdapter(R.layout.item_preview_coupon, null)
    }
}
