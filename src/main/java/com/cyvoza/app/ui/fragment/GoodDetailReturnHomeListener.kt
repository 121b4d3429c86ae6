/*
 * Logs a return-home event with the good's parameters, pops back to MainFragment, then switches
 * the main fragment to its first tab; the cast requires baseActivity to be a MainActivity.
 */
package com.cyvoza.app.ui.fragment

import android.view.View

import com.cyvoza.app.ui.activity.MainActivity
import com.umeng.analytics.MobclickAgent

class GoodDetailReturnHomeListener(private val fragment: GoodDetailFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        MobclickAgent.onEvent(fragment.baseActivity, "commodity_return_home", fragment.getGoodDetailCpMap())
        fragment.baseActivity.popTo(
            MainFragment::class.java, false, Runnable {
                (fragment.baseActivity as MainActivity).mainFragment.changeIndex(0)
            }
        )
    }
}
