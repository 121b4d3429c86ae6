package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.SpeakerCenterInfo
import com.cyvoza.app.ui.adapter.OrderPagerAdapter
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService
import com.cyvoza.app.ui.fragment.OrderListFragment as OrderPageFragment

import kotlinx.android.synthetic.main.activity_order_list.*
import org.jetbrains.anko.forEachChild
import org.jetbrains.anko.forEachChildWithIndex

/**
 * 我的订单 (the screen of OrderListActivity, as a fragment of the main activity): five tabs
 * (all, wait pay, wait send, wait receive, comment), each a page of ui.fragment.OrderListFragment,
 * with the count badges of the four states. Arguments: "INDEX", the tab to open (0 when missing).
 */
class OrderListFragment : BaseFragment() {

    private val TAG = "我的订单"

    /**
     * childFragmentManager keeps the pages owned by this fragment, and changeIndex looks them up
     * there.
     */
    private val mPagerAdapter by lazy { OrderPagerAdapter(childFragmentManager) }

    override fun getLayoutRes(): Int = R.layout.activity_order_list

    override fun initView() {
        super.initView()
        toolbar.setOnBackClickListener { pop() }
        toolbar.setTitle(TAG)
        // The tab order in ll_tab_bar matches the page order.
        ll_tab_bar.forEachChildWithIndex { index, view ->
            view.setOnClickListener { changeIndex(index) }
        }
        viewPager.adapter = mPagerAdapter
    }

    override fun initListener() {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                changeIndex(position)
            }
        })
    }

    override fun initData() {
        // A missing argument bundle and a missing key both open tab 0.
        initData(arguments?.getInt("INDEX", 0) ?: 0)
    }

    /**
     * Shows the tab at index and reloads it and the badges, e.g. after an order changed state.
     */
    fun initData(index: Int) {
        refreshCount()
        changeIndex(index)
    }

    /**
     * 获取订单数量
     */
    fun refreshCount() {
        HttpService.speakerData(object : HoCallback<SpeakerCenterInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<SpeakerCenterInfo>) {
                // Without data the badges keep what they showed.
                val data = response.data ?: return
                // The response may arrive after the view is destroyed, and the badge views cannot
                // be reached then.
                if (view == null) return
                // A badge with a count of zero is hidden.
                tv_wait_pay_count.text = data.oc1.toString()
                tv_wait_pay_count.visibility = if (data.oc1 == 0) View.GONE else View.VISIBLE
                tv_send_count.text = data.oc2.toString()
                tv_send_count.visibility = if (data.oc2 == 0) View.GONE else View.VISIBLE
                tv_receive_count.text = data.oc3.toString()
                tv_receive_count.visibility = if (data.oc3 == 0) View.GONE else View.VISIBLE
                tv_comment_count.text = data.oc4.toString()
                tv_comment_count.visibility = if (data.oc4 == 0) View.GONE else View.VISIBLE
            }

            // If the request fails, the badges keep what they showed.
            override fun onRequestError(code: String) {}
        })
    }

    /**
     * Selects the page, reloads it when it already exists (a new page loads itself) and marks
     * its tab: the selected tab is disabled, so clicking it again does nothing.
     */
    private fun changeIndex(position: Int) {
        // Setting currentItem fires onPageSelected, which calls back here with the position now
        // current, so the reload and tab marking run once.
        if (viewPager.currentItem != position) {
            // onPageSelected calls back here for the new page.
            viewPager.currentItem = position
            return
        }
        // Pages are matched by their TAB_KEY argument, not by their place in fragments. A page not
        // yet added is skipped.
        childFragmentManager.fragments.filterIsInstance<OrderPageFragment>()
                .firstOrNull { it.isAdded && it.arguments?.getInt("TAB_KEY", 0) == position }
                ?.initLoadData()
        ll_tab_bar.forEachChildWithIndex { index, view ->
            setEnable(view, index != position)
        }
    }

    /**
     * Recursive, so every child of a tab takes the same enabled state as the tab itself.
     */
    private fun setEnable(view: View, isEnable: Boolean) {
        view.isEnabled = isEnable
        if (view is ViewGroup) {
            view.forEachChild { setEnable(it, isEnable) }
        }
    }

    companion object {
        fun newInstance(args: Bundle? = null): OrderListFragment {
            return OrderListFragment().apply {
                // Never null, so initData falls back to 0 only when the key is missing.
                arguments = args ?: Bundle()
            }
        }
    }
}
