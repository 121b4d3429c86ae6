/*
 * Supplies one FindGoodFragment per image URL for a ViewPager. Each fragment gets its URL under
 * "URL" and the shared commodity id under "ID". FindListAdapter builds one of these per list row
 * from that row's picture list.
 */
package com.cyvoza.app.ui.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.cyvoza.app.ui.fragment.FindGoodFragment

class FindGoodPagerAdapter(fm: FragmentManager?, var imgList: MutableList<String>, var commodityId: Int) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment? {
        val findGoodFragment = FindGoodFragment()

        val bundle = Bundle()
        bundle.putString("URL", imgList[position])
        bundle.putInt("ID", commodityId)
        findGoodFragment.arguments = bundle
        return findGoodFragment
    }

    override fun getCount(): Int {
        return imgList.size
    }
}
