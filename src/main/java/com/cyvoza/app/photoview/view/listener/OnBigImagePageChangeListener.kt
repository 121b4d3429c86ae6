package com.cyvoza.app.photoview.view.listener

/**
 * Page changes of the big-picture pager, passed on as the ViewPager reports them.
 */
interface OnBigImagePageChangeListener {
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    fun onPageSelected(position: Int)

    /**
     * state is one of ViewPager's SCROLL_STATE_ values.
     */
    fun onPageScrollStateChanged(state: Int)
}
