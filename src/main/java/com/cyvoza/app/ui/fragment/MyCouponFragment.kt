/*
 * Shows the user's coupons in three tabs by status, where the tab tags 1, 2 and 3 are the status
 * sent to the presenter. initData, a tab switch, pull-to-refresh and load-more each call
 * couponList with the current mStatus and page. The presenter answers through onRefresh,
 * onLoadMore or onLoadFail, and refreshList then binds the list for that status to the adapter.
 * The page counter is shared by every tab: it is reset to 1 on a refresh or a tab switch, raised
 * before a load-more, and stepped back when a load fails.
 */
package com.cyvoza.app.ui.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.CouponInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.presenter.impl.MyCouponFPresenter
import com.cyvoza.app.statusbar.UltimateBarUtils
import com.cyvoza.app.ui.activity.WebFragment
import com.cyvoza.app.ui.adapter.MyCouponAdapter
import com.cyvoza.app.ui.view.MyCouponFView
import com.cyvoza.app.utils.Utils
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_my_coupon.*

/**
 * 我的优惠劵
 */

class MyCouponFragment : BaseFragment(), MyCouponFView {

    private val TAG = "我的优惠劵"
    // Created on first use with this fragment as its view, and detached in onDestroyView.
    private val mPresenter by lazy { MyCouponFPresenter(this) }
    //`1`未使用 `2`已使用 `3`已失效
    private val mAdapter by lazy { MyCouponAdapter(R.layout.item_my_coupon, arrayListOf()) }
    // 1-based page of the list now shown; it is reset rather than kept per tab.
    private var page = 1
    // Selected status, 1 to 3, matching the tab tags; refreshList shows a response only if its
    // status equals this value.
    private var mStatus = 1
    protected val titles = arrayOf("未使用", "已使用", "已过期")
    // Keeps a separate list for each status key 1 to 3, so switching tabs does not mix items from
    // different statuses.
    private val dataMap by lazy {
        mutableMapOf(1 to arrayListOf<CouponInfo>(), 2 to arrayListOf<CouponInfo>(), 3 to arrayListOf<CouponInfo>())
    }

    override fun initView() {
        // Gives the spacer the status bar's height so the toolbar is drawn below the status bar.
        top_view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UltimateBarUtils.getStatusBarHeight(baseActivity))

        initRecyclerView()

        for ((i, title) in titles.withIndex()) {
            // The tag is i + 1, so the tabs carry 1, 2 and 3, the same codes the adapter and
            // presenter use.
            tabs.addTab(tabs.newTab().setText(title).also { it.tag = i + 1 })
        }

        toolbar.setOnBackClickListener { pop() }
        setTitle()
    }

    private fun setTitle() {
        toolbar.setTitle(TAG)
    }

    override fun initData() {
        showDelayDialog()
        mPresenter.couponList(mStatus, page, BasePresenter.INIT_DATA)
    }

    private fun initRecyclerView() {
        // The adapter starts on status 1's list, matching the default mStatus.
        mAdapter.setNewData(dataMap[1])
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = mAdapter
    }

    override fun initListener() {
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            // Reselecting a tab does nothing; only a new selection changes the status, resets the
            // page and reloads.
            override fun onTabSelected(p0: TabLayout.Tab?) {
                p0?.let {
                    showDelayDialog()
                    // This cast relies on the Int tag set in initView.
                    val index: Int = it.tag as Int
                    setStatus(index)
                    page = 1
                    mPresenter.couponList(index, page, BasePresenter.INIT_DATA)
                }
            }

        })

        with(Utils) {
            // Logs the analytics event before opening the points-for-coupons page in a
            // WebFragment.
            tv_integral_enter.setOnSingleClickListener {
                context?.let {
                    MobclickAgent.onEvent(it, "points_for_coupons", Utils.getBaseCpParams(it))
                }

                val bundle = Bundle()
                bundle.putString("URL", HttpApis.INTEGRAL_COUPON)
                baseActivity.start(WebFragment.newInstance(bundle))
            }
        }

        mAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i ->
            when (view.id) {
                R.id.tv_use -> {
                    // The tapped row's couponId is passed to GoodListFragment under "COUPON_ID".
                    val info = adapter.getItem(i) as CouponInfo
                    val bundle = Bundle()
                    bundle.putInt("COUPON_ID", info.couponId)
                    baseActivity.start(GoodListFragment.newInstance(bundle))
                }
            }
        }

        // Pull-to-refresh reloads the current status from page 1.
        refreshLayout.setOnRefreshListener({
            page = 1
            mPresenter.couponList(mStatus, page, BasePresenter.INIT_DATA)
        })

        refreshLayout.setOnLoadMoreListener({
            // The page is raised before the request and lowered again in onLoadFail. For example,
            // if page 2 fails, page goes back to 1, so the next load-more asks for page 2 again.
            page++
            mPresenter.couponList(mStatus, page, BasePresenter.LOAD_MORE)
        })
    }

    override fun onRefresh(status: Int, data: List<CouponInfo>?) {
        // Clearing the stored list first makes a refresh replace the old items instead of adding
        // to them.
        dataMap[status]?.clear()
        refreshList(status, data)
    }

    override fun onLoadMore(status: Int, data: List<CouponInfo>?) {
        refreshList(status, data)
    }

    override fun onLoadFail() {
        // Stepping back never goes below page 1.
        if (page > 1) {
            page--
        }
        // Views are touched only while the fragment is still alive.
        if (!isDestroy) {
            dismissDelayDialog()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }

    private fun refreshList(status: Int, data: List<CouponInfo>?) {
        // A response can arrive after the view is gone. Touching the views then would fail.
        // A response for a status other than the selected tab is not shown.
        if (!isDestroy && status == mStatus) {
            dismissDelayDialog()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // Switches the adapter to the status the response belongs to, which is the tab now
            // shown.
            mAdapter.setNewData(dataMap[status])
            data?.let {
                // only a full page of 10 may have more behind it
                if (data.size == 10) {
                    refreshLayout.setEnableLoadMore(true)
                } else {
                    refreshLayout.setEnableLoadMore(false)
                }
                // New items are added after the ones already shown. For example, a full page of 10
                // followed by a page of 4 gives 14 rows, and load-more is then turned off.
                mAdapter.data.addAll(it)
            }
            // With no items, the empty view replaces the list.
            if (mAdapter.data.isNullOrEmpty()) {
                recycler_view.visibility = View.GONE
                ll_empty.visibility = View.VISIBLE
            } else {
                recycler_view.visibility = View.VISIBLE
                ll_empty.visibility = View.GONE
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    // Keeps mStatus and the adapter's status in step, and returns the fragment so calls can be
    // chained.
    fun setStatus(status: Int): MyCouponFragment {
        mStatus = status
        mAdapter.setStatus(mStatus)
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.destroyView()
    }

    override fun getLayoutRes() = R.layout.fragment_my_coupon
}
