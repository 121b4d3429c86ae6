/*
 * Builds one full-screen ImageView per enabled GuideInfo passed in the INFO extra and pages
 * through them. With no enabled entries it goes straight to MainActivity. A page-state listener
 * opens MainActivity when the user drags past the last page.
 */
package com.cyvoza.app.ui.activity

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GuideInfo
import com.cyvoza.app.statusbar.UltimateBar
import com.cyvoza.app.ui.adapter.GuideAdapter
import kotlinx.android.synthetic.main.activity_guide.*
import org.jetbrains.anko.startActivity

class GuideActivity : BaseActivity() {

    /**
     * Tells whether the current drag actually moved the pager. It is false from drag start until
     * settling or idle.
     */
    private var misScrolled = false
    private val mData: MutableList<View> by lazy { mutableListOf<View>() }
    private val pagerAdapter: GuideAdapter by lazy { GuideAdapter(mData) }

    override fun getLayoutRes(): Int {
        return R.layout.activity_guide
    }

    override fun initView() {
        UltimateBar.with(this).statusDark(true).create().immersionBar()
        view_pager.adapter = pagerAdapter
    }

    override fun initData() {
        val serializableExtra = intent.getSerializableExtra("INFO")
        mData.clear()
        serializableExtra?.let {
            // Entries whose isStatus is false get no page.
            for (info in serializableExtra as MutableList<GuideInfo>) {
                if (info.isStatus) {
                    val imageView = ImageView(this@GuideActivity)
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    Global.displayImage(info.keyValue, imageView)
                    mData.add(imageView)
                }
            }
        }
        pagerAdapter.notifyDataSetChanged()
        // With no pages the guide is skipped and this activity closes.
        if (mData.size == 0) {
            startActivity<MainActivity>()
            finish()
        }
    }

    override fun initListener() {
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // idle: swiping on past the last page opens the main screen
                    0 -> {
                        // Example with 3 pages: a drag on page 2 that cannot move goes dragging
                        // then idle with the flag still false, so MainActivity starts. Reaching
                        // page 2 by a swipe passes through settling, which sets the flag, so
                        // arrival alone does not start it.
                        if (view_pager.currentItem == pagerAdapter.count - 1 && !misScrolled) {
                            startActivity<MainActivity>()
                            finish()
                        }
                        misScrolled = true
                    }
                    1 -> misScrolled = false
                    2 -> misScrolled = true
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }
}
