/*
 * Pages a fixed set of five OrderListFragment tabs, and each fragment receives its tab position
 * under "TAB_KEY". As a state pager adapter, it can drop off-screen fragments and recreate them
 * through getItem.
 */
package com.cyvoza.app.ui.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.cyvoza.app.ui.fragment.OrderListFragment
import com.cyvoza.app.utils.LogUtil

class OrderPagerAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        val orderListFragment = OrderListFragment()
        val bundle = Bundle()
        bundle.putInt("TAB_KEY", position)
        LogUtil.e("TAB_KEY ==== " + position)
        orderListFragment.arguments = bundle
        return orderListFragment
    }

    override fun getCount(): Int {
        return 5
    }
}
