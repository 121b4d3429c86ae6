/*
 * Supplier that builds a new CommodityCountDownUtil on each call, with a callback that calls
 * nofityDataSetChanged on the fragment it was constructed with.
 */
package com.cyvoza.app.ui.fragment

import com.cyvoza.app.utils.CommodityCountDownUtil

class ShopCarCountDownUtilProvider : () -> CommodityCountDownUtil {

    val fragment: ShopCarFragment

    constructor(fragment: ShopCarFragment) {
        this.fragment = fragment
    }

    override fun invoke(): CommodityCountDownUtil {
        return CommodityCountDownUtil { fragment.nofityDataSetChanged() }
    }
}
