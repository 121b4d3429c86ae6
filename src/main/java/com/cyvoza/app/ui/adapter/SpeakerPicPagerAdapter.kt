/*
 * Supplies one SpeakerPicFragment per image URL for a ViewPager, passing the URL under "URL". The
 * page count follows the size of imgList.
 */
package com.cyvoza.app.ui.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.cyvoza.app.ui.fragment.SpeakerPicFragment

class SpeakerPicPagerAdapter(fm: FragmentManager?, var imgList: MutableList<String>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        val speakerPicFragment = SpeakerPicFragment()
        val bundle = Bundle()
        bundle.putString("URL", imgList[position])
        speakerPicFragment.arguments = bundle
        return speakerPicFragment
    }

    override fun getCount(): Int {
        return imgList.size
    }
}
