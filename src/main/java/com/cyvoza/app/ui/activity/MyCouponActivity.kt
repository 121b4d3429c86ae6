/*
 * Shows the user's coupons in three swipeable tabs, one MyCouponFragment per status 1, 2 and 3.
 * The fragments sit in fragmentList, ViewPagerAdapter serves them by position, and the tab strip
 * takes its titles from the string array at the same positions.
 */
package com.cyvoza.app.ui.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.ui.fragment.MyCouponFragment

import kotlinx.android.synthetic.main.activity_my_coupon.*

class MyCouponActivity : BaseActivity() {
    private val TAG = "我的优惠劵"
    private val fragmentList = mutableListOf<Fragment>()

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)
        initFragment()
    }

    private fun initFragment() {
        /**
         * 1:未使用，2：已使用 3：已过期
         */
        val list = arrayOf("未使用", "已使用", "已过期")

        // The status order follows the title array, so the tab at index i shows status i+1.
        fragmentList.add(MyCouponFragment().setStatus(1))
        fragmentList.add(MyCouponFragment().setStatus(2))
        fragmentList.add(MyCouponFragment().setStatus(3))
        val adapter = ViewPagerAdapter(supportFragmentManager, fragmentList, list)
        view_pager.adapter = adapter
        tabs.setupWithViewPager(view_pager)
        // With the limit equal to the tab count, all three fragments are kept alive instead of
        // being rebuilt on swipes.
        view_pager.offscreenPageLimit = list.size
        view_pager.currentItem = 0
    }

    // Pages and their count come straight from the given fragment list; titles are looked up by
    // the same index.
    class ViewPagerAdapter(fm: FragmentManager?, var list: List<Fragment>, val titles: Array<String>) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return list[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // If there are fewer titles than fragments, the later tabs fall back to the superclass
            // title.
            return if (titles.size > position) {
                titles[position]
            } else super.getPageTitle(position)
        }

        override fun getCount(): Int {
            return list.size
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_my_coupon
    }
}
