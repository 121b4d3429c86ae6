/*
 * Keeps a row of tabs and a ViewPager of order lists in step. A tab tap and a page swipe both go
 * through changeIndex, which moves the pager, reloads that page's fragment and disables the chosen
 * tab. initView sets up the tabs and adapter, then initData loads the badge counts and opens the
 * tab given by the intent.
 */
package com.cyvoza.app.ui.activity

import android.view.View
import android.view.ViewGroup

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.bean.SpeakerCenterInfo
import com.cyvoza.app.ui.adapter.OrderPagerAdapter
import com.cyvoza.app.ui.fragment.OrderListFragment
import com.cyvoza.app.utils.LogUtil
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

import kotlinx.android.synthetic.main.activity_order_list.*
import org.jetbrains.anko.forEachChild
import org.jetbrains.anko.forEachChildWithIndex
import org.jetbrains.anko.support.v4.onPageChangeListener

class OrderListActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_order_list

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)

        initTabBar()
        initViewPager()
    }

    override fun initData() {
        refreshCount()

        // Tab to open on entry comes from the "INDEX" extra, or 0 if it is missing.
        val initialPosition = intent.getIntExtra("INDEX", 0)
        intent.getSerializableExtra("COUNT_INFO")
        LogUtil.e("initDataActivity == $initialPosition")
        changeIndex(initialPosition)
    }

    //获取订单数量
    fun refreshCount() {
        // Each count from oc1 to oc4 fills one badge, and a badge is hidden when its count is 0.
        // Null data leaves the badges as they are, and request errors are ignored.
        HttpService.speakerData(object: HoCallback<SpeakerCenterInfo>(){
            override fun handleSuccess(json: String?, response: HoBaseResponse<SpeakerCenterInfo>) {
                val data = response.data
                if (data != null) {
                    tv_wait_pay_count.setText(data.oc1.toString())
                    if (data.oc1 == 0) tv_wait_pay_count.visibility = View.GONE else tv_wait_pay_count.visibility = View.VISIBLE
                    tv_send_count.setText(data.oc2.toString())
                    if (data.oc2 == 0) tv_send_count.visibility = View.GONE else tv_send_count.visibility = View.VISIBLE
                    tv_receive_count.setText(data.oc3.toString())
                    if (data.oc3 == 0) tv_receive_count.visibility = View.GONE else tv_receive_count.visibility = View.VISIBLE
                    tv_comment_count.setText(data.oc4.toString())
                    if (data.oc4 == 0) tv_comment_count.visibility = View.GONE else tv_comment_count.visibility = View.VISIBLE
                }

            }
            override fun onRequestError(code: String) {}
        })

    }

    private fun initViewPager() {
        viewPager.adapter = mPagerAdapter
    }

    override fun initListener() {
        viewPager.onPageChangeListener {
            onPageSelected {
                changeIndex(it)
            }
        }
    }

    /**
     * Built on first use in initViewPager, and changeIndex reads its pages from this same
     * instance.
     */
    private val mPagerAdapter by lazy { OrderPagerAdapter(supportFragmentManager) }


    private fun initTabBar() {
        // A child's index in ll_tab_bar is the page index it opens, so the tab order must match
        // the adapter's page order.
        ll_tab_bar.forEachChildWithIndex { index, view ->
            view.setOnClickListener {
                changeIndex(index)
            }
        }
    }

    /**
     * Makes the first changeIndex call, from initData, skip initLoadData.
     */
    var isFirstTime = true

    fun changeIndex(position: Int) {
        // If position differs from the current page, this fires onPageSelected, which calls
        // changeIndex again with the same position.
        viewPager.currentItem = position
        val fragment = mPagerAdapter.getItem(position) as OrderListFragment
        if (!isFirstTime) {
            fragment.initLoadData()
        } else {
            isFirstTime = false
        }

        // Only the selected tab is disabled. For position 2, child 2 is disabled and children 0, 1
        // and 3 are enabled.
        ll_tab_bar.forEachChildWithIndex { index, view ->
            if (index == position) {
                setEnable(view, false)
            } else {
                setEnable(view, true)
            }
        }
    }

    /**
     * Recurses so that every nested child of a tab follows the tab's enabled state.
     */
    private fun setEnable(view: View, isEnable: Boolean) {
        // 首先修改当前控件
        view.isEnabled = isEnable
        if (view is ViewGroup) {
            // 遍历
            view.forEachChild {
                setEnable(it, isEnable)
            }
        }
    }

    /**
     * Title text passed to the toolbar in initView.
     */
    private val TAG = "我的订单"
}
