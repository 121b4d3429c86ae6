/*
 * Pages a fixed list of prebuilt views: each page is added to the container when requested and
 * removed on destroy, and the view itself serves as the page key.
 */
package com.cyvoza.app.ui.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * 海报图片Adapter
 */
open class PosterPagerAdapter(val list: List<View>) : PagerAdapter() {

    override fun getCount(): Int {
        return list.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(list[position])
    }

    /**
     * The returned view is the key passed to isViewFromObject, so the comparison there matches the
     * page to its view.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(list[position])
        return list[position]
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

}
