/*
 * Binds each FoundInfo row of a RecyclerView list: name, prices, logo, brand, a row of bordered
 * label chips and a picture pager with dot indicators. Because row views are recycled, the label
 * chips and the dots are removed and rebuilt on every bind. The pager is fed by a
 * FindGoodPagerAdapter that uses the host's child FragmentManager, so each row's ViewPager needs
 * its own id. setIndicatorSize sets every dot size: 6dp for idle dots and 9dp for the current one.
 */
package com.cyvoza.app.ui.adapter

import android.graphics.Paint
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.FoundInfo
import com.cyvoza.app.utils.Utils

/**
 * childFragmentManager is handed to every row's pager adapter, so the fragments from all rows live
 * in one manager.
 */
class FindListAdapter(layoutResId: Int, data: MutableList<FoundInfo>?, private val childFragmentManager: FragmentManager) : BaseQuickAdapter<FoundInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: FoundInfo?) {
        if (item != null) {
            helper.setText(R.id.tv_name, item.commodityName)
            helper.setText(R.id.tv_price, "¥" + Utils.doubleFromat(item.dealPrice))
            val tvPrice = helper.getView<TextView>(R.id.tv_cost_price)
            val paint = tvPrice.paint
            // Assigning flags replaces any earlier flags, leaving only strike-through and
            // anti-aliasing, so the cost price appears crossed out.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            paint.isAntiAlias = true
            tvPrice.text = "¥" + Utils.doubleFromat(item.costPrice)
            val imageView = helper.getView<ImageView>(R.id.iv_good)

            val logoPath = item.logoPath
            Global.displayImage(logoPath, imageView!!)

            helper.setText(R.id.tv_brand, item.brandName)
            val list = item.labelList
            val container = helper.getView<LinearLayout>(R.id.ll_sign_container)
            // Clearing first keeps chips from a previously bound item out of a recycled row.
            container.removeAllViews()
            for (i in list.withIndex()) {
                val textView = TextView(mContext)
                // The chip is added before its params are read: the LinearLayout supplies
                // LinearLayout.LayoutParams on addView, while an unattached TextView has none for
                // the cast below.
                container.addView(textView)
                textView.text = i.value
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                textView.setTextColor(Global.getColor(R.color.color_999999)!!)
                textView.gravity = Gravity.CENTER
                textView.setBackgroundResource(R.drawable.shape_999_stroke_5_corner)
                textView.setPadding(
                        Global.dp2px(10),
                        Global.dp2px(5),
                        Global.dp2px(10),
                        Global.dp2px(5))
                val layoutParams = textView.layoutParams as (LinearLayout.LayoutParams)
                // Only chips after the first get a 10dp left gap; for example, three labels get
                // margins of 0, 10 and 10dp.
                if (i.index != 0) {
                    layoutParams.leftMargin = Global.dp2px(10)
                }
            }
            val viewList = item.picList
            if (viewList != null) {

                val findGoodPagerAdapter = FindGoodPagerAdapter(childFragmentManager, viewList, item.commodityId)
                val relativeLayout = helper.getView<RelativeLayout>(R.id.rl_pager)
                val viewPager = relativeLayout.getChildAt(0) as ViewPager
                // FragmentPagerAdapter names its fragments by the container's id, so each row's
                // pager needs a distinct id; adding 1 gives row 0 the id 1 rather than 0.
                viewPager.id = helper.layoutPosition + 1
                viewPager.adapter = findGoodPagerAdapter

                val llContainer = relativeLayout.getChildAt(1) as LinearLayout
                llContainer.removeAllViews()
                val count = findGoodPagerAdapter.count
                // Adds one 6dp dot per picture, spaced by the same rule as the label chips.
                for (i in 0 until count) {
                    val view = View(mContext)
                    view.setBackgroundResource(R.drawable.indicator_find_pager_normal)
                    llContainer.addView(view)
                    val layoutParams = view.layoutParams as LinearLayout.LayoutParams
                    setIndicatorSize(layoutParams, 6)

                    if (i != 0) {
                        layoutParams.leftMargin = Global.dp2px(10)
                    }
                }
                // Enlarges the dot for the page the pager currently shows; with three pictures on
                // page 0, the dots end up 9, 6 and 6dp.
                val child = llContainer.getChildAt(viewPager.currentItem)
                // an empty picture list has no dot to highlight
                if (child != null) {
                    setIndicatorSize(child.layoutParams as LinearLayout.LayoutParams, 9)
                }
                viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    // Resizes every dot: the selected position gets 9dp and the rest get 6dp, so
                    // selecting page 2 of 3 gives 6, 6 and 9dp.
                    override fun onPageSelected(position: Int) {
                        val childCount = llContainer.childCount
                        for (i in 0..(childCount - 1)) {
                            val childAt = llContainer.getChildAt(i)
                            val layoutParams = childAt.layoutParams as LinearLayout.LayoutParams
                            if (position == i) {
                                setIndicatorSize(layoutParams, 9)
                            } else {
                                setIndicatorSize(layoutParams, 6)
                            }

                        }
                    }
                })
            }

        }
    }

    /**
     * Width and height get the same value, so dots stay square; size is in dp and is converted
     * through Global.dp2px.
     */
    fun setIndicatorSize(layoutParams: LinearLayout.LayoutParams, size: Int) {
        layoutParams.width = Global.dp2px(size)
        layoutParams.height = Global.dp2px(size)
    }
}
