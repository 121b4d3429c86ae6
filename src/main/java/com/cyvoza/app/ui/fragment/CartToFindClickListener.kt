/*
 * Click handler that logs the "cart_to_find" analytics event with the base parameters, then calls
 * popTo for MainFragment with a Runnable that switches the main fragment to index 2.
 */
package com.cyvoza.app.ui.fragment

import android.view.View
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.utils.Utils
import com.umeng.analytics.MobclickAgent

class CartToFindClickListener : (View) -> Unit {

    val fragment: ShopCarFragment

    constructor(fragment: ShopCarFragment) {
        this.fragment = fragment
    }

    override fun invoke(it: View) {
        // The !! throws if the fragment has no activity, so this must run while it is attached.
        MobclickAgent.onEvent(fragment.activity, "cart_to_find", Utils.getBaseCpParams(fragment.activity!!))
        // The cast requires the hosting activity to be a MainActivity.
        fragment.baseActivity.popTo(MainFragment::class.java, false, Runnable {
            (fragment.baseActivity as MainActivity).mainFragment.changeIndex(2)
        })
    }
}
