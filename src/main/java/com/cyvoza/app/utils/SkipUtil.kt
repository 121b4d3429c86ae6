/*
 * Turns a numeric jump type plus a string value into navigation on a BaseActivity: either starting
 * a new fragment, or switching tabs on a MainFragment that is already on top. Types 1 to 12 and 20
 * are handled, and any other number does nothing. value is read only for types 7, 8, 11 and 12,
 * and types 8, 11 and 12 parse it with toInt, which throws NumberFormatException on non-numeric
 * text. Types 7 and 20 check the "HAS_LOGIN" preference and send a logged-out user to
 * LoginOptionFragment instead.
 */
package com.cyvoza.app.utils

import android.os.Bundle

import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.ui.activity.IntegralWebFragment
import com.cyvoza.app.ui.activity.LoginOptionFragment
import com.cyvoza.app.ui.activity.OrderListFragment
import com.cyvoza.app.ui.activity.SpecWebFragment
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.ui.fragment.GoodListFragment
import com.cyvoza.app.ui.fragment.MainFragment
import com.cyvoza.app.ui.fragment.MyCouponFragment
import com.umeng.analytics.MobclickAgent

class SkipUtil {
    companion object {
        /**
         * The tab types do not follow the tab order: type 1 selects index 0, 6 selects 1, 3
         * selects 2, 4 selects 3 and 2 selects 4.
         */
        fun skip(baseActivity: BaseActivity, type: Int, value: String) {
            when (type) {
                20 -> {
                    if (PreferenceUtils.getBoolean(baseActivity, "HAS_LOGIN")) {
                        // The analytics event is recorded only for logged-in users, before the
                        // fragment is started.
                        MobclickAgent.onEvent(baseActivity, "points_scan", Utils.getBaseCpParams(baseActivity))
                        val bundle = Bundle()
                        // value is ignored for this type; the page URL is the fixed
                        // HttpApis.INTEGRAL_MALL.
                        bundle.putString("URL", HttpApis.INTEGRAL_MALL)
                        baseActivity.start(IntegralWebFragment.newInstance(bundle))
                    } else {
                        baseActivity.start(LoginOptionFragment())
                    }
                }
                12 -> {
                    val bundle = Bundle()
                    // value carries the order list index as text; for example "2" puts INDEX 2 in
                    // the bundle.
                    bundle.putInt("INDEX", value.toInt())
                    baseActivity.start(OrderListFragment.newInstance(bundle))
                }
                11 -> {
                    val bundle = Bundle()
                    bundle.putInt("COUPON_ID", value.toInt())
                    baseActivity.start(GoodListFragment.newInstance(bundle))
                }
                10 -> baseActivity.start(MyCouponFragment())
                9 -> baseActivity.start(LoginOptionFragment())
                8 -> {
                    val bundle = Bundle()
                    bundle.putInt("ID", value.toInt())
                    // FROM is a fixed source label, so every detail page opened this way reports
                    // the same origin.
                    bundle.putString("FROM", "首页")
                    baseActivity.start(GoodDetailFragment.newInstance(bundle))
                }
                7 -> {
                    if (PreferenceUtils.getBoolean(baseActivity, "HAS_LOGIN")) {
                        val bundle = Bundle()
                        // For this type value is the page URL itself and is passed through
                        // unchanged.
                        bundle.putString("URL", value)
                        baseActivity.start(SpecWebFragment.newInstance(bundle))
                    } else {
                        baseActivity.start(LoginOptionFragment())
                    }
                }
                6 -> {
                    // The tab switch happens only when MainFragment is the top fragment; otherwise
                    // this type silently does nothing.
                    val mainFragment = getMainFragment(baseActivity)
                    if (mainFragment != null)
                        mainFragment.changeIndex(1)
                }
                5 -> {
                    baseActivity.start(GoodListFragment.newInstance(null))
                }
                4 -> {
                    val mainFragment = getMainFragment(baseActivity)
                    if (mainFragment != null)
                        mainFragment.changeIndex(3)
                }
                3 -> {
                    val mainFragment = getMainFragment(baseActivity)
                    if (mainFragment != null)
                        mainFragment.changeIndex(2)
                }
                2 -> {
                    val mainFragment = getMainFragment(baseActivity)
                    if (mainFragment != null)
                        mainFragment.changeIndex(4)
                }
                1 -> {
                    val mainFragment = getMainFragment(baseActivity)
                    if (mainFragment != null)
                        mainFragment.changeIndex(0)
                }
            }
        }

        /**
         * Returns the top fragment cast to MainFragment, or null when any other fragment is on
         * top, so the callers need no cast check of their own.
         */
        private fun getMainFragment(baseActivity: BaseActivity): MainFragment? {
            if (baseActivity.topFragment is MainFragment) {
                return baseActivity.topFragment as MainFragment
            }
            return null
        }
    }
}
