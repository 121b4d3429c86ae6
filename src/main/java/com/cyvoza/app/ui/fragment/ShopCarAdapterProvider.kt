package com.cyvoza.app.ui.fragment

import com.cyvoza.app.R
import com.cyvoza.app.ui.adapter.ShopCarAdapter

class ShopCarAdapterProvider : () -> ShopCarAdapter {

    val fragment: ShopCarFragment

    constructor(fragment: ShopCarFragment) {
        this.fragment = fragment
    }

    /**
     * Passes the fragment's live mData list and countDownBeans, so the adapter sees later changes
     * to them.
     */
    override fun invoke(): ShopCarAdapter {
        // Looks up the countdown entry for the given id, or null if there is none
        return ShopCarAdapter(R.layout.item_shop_car, fragment.mData, { goodId ->
            if (fragment.countDownBeans.isNotEmpty() && (fragment.countDownBeans.any { it.id == goodId })) {
                (fragment.countDownBeans.filter { it.id == goodId })[0]
            } else {
                // With duplicate ids the first matching countdown entry wins; no match yields
                // null.
                null
            }
        })
    }
}
