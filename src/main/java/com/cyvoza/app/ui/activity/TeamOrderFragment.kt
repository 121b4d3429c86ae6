/*
 * Shows a team's orders as a paged list that can be filtered by status tab and by keyword, and
 * opens an order's details when a row is tapped. Tabs, the search box, pull-to-refresh and
 * load-more all feed the shared mStatus, page and mKeyword into TeamOrderPresenter.teamList,
 * tagged INIT_DATA or LOAD_MORE. The presenter answers through onRefresh, onLoadMore or
 * onLoadFail. Those callbacks fill mData, which the adapter shares, and switch between the list
 * and the empty view.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.inputmethod.EditorInfo

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.OrderInfo
import com.cyvoza.app.modle.bean.TeamOrderInfo
import com.cyvoza.app.presenter.impl.TeamOrderPresenter
import com.cyvoza.app.ui.adapter.TeamOrderAdapter
import com.cyvoza.app.ui.view.TeamOrderView
import com.cyvoza.app.utils.Utils.setOnSingleClickListener

import kotlinx.android.synthetic.main.activity_team_order.*

class TeamOrderFragment : BaseFragment(), TeamOrderView {

    private val mPresenter by lazy {
        TeamOrderPresenter(this)
    }

    // Tab position from 0 to 4, sent to the presenter as the status filter. It also picks the
    // empty-list tip in refreshList.
    private var mStatus = 0

    // The same list instance is handed to mAdapter, so it is changed in place and never
    // reassigned.
    private val mData by lazy {
        mutableListOf<TeamOrderInfo>()
    }

    private val mAdapter by lazy {
        TeamOrderAdapter(R.layout.item_team_order, mData)
    }

    // Page number of the last request, starting at 1. refreshList relies on it to recognise a
    // first page.
    private var page = 1

    /**
     * 搜索关键字
     */
    private var mKeyword = ""

    // Whether the adapter shows its hidden-able values; toggled by the eye button.
    private var mIsShow = true

    override fun initView() {
        whiteBar()
        initTab()
        recyclerView.layoutManager = LinearLayoutManager(baseActivity)
        recyclerView.adapter = mAdapter
    }

    // Tabs are added in an order that matches the status codes 1 to 4 used in refreshList, with
    // position 0 for all orders.
    private fun initTab() {
        good_tab_layout.addTab(good_tab_layout.newTab().setText("全部"))
        good_tab_layout.addTab(good_tab_layout.newTab().setText("待付款"))
        good_tab_layout.addTab(good_tab_layout.newTab().setText("待发货"))
        good_tab_layout.addTab(good_tab_layout.newTab().setText("待收货"))
        good_tab_layout.addTab(good_tab_layout.newTab().setText("已完成"))
    }

    // newInstance always sets a Bundle, so this block runs even without a STATUS key, falling back
    // to status 0.
    override fun initData() {
        arguments?.let {
            mStatus = it.getInt("STATUS", 0)
            // Moves the tab strip to the requested status so the highlighted tab matches the
            // loaded list.
            good_tab_layout.getTabAt(mStatus)?.select()
            showDelayDialog()
            page = 1
            mPresenter.teamList(3, mStatus, page, mKeyword, BasePresenter.INIT_DATA)
        }
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            page = 1
            mPresenter.teamList(3, mStatus, page, mKeyword, BasePresenter.INIT_DATA)
        }

        refreshLayout.setOnLoadMoreListener {
            // page is incremented before the request and is rolled back in onLoadFail, so a
            // failed load-more retries that page on the next attempt.
            page++
            mPresenter.teamList(3, mStatus, page, mKeyword, BasePresenter.LOAD_MORE)
        }

        fl_back.setOnSingleClickListener { pop() }

        good_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    mStatus = tab.position
                    showDelayDialog()
                    page = 1
                    mPresenter.teamList(
                        3,
                        mStatus,
                        page,
                        mKeyword, BasePresenter.INIT_DATA
                    )
                }
            }

        })

        // Returning false leaves the editor's default action handling in place.
        et_keyword.setOnEditorActionListener { textView, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                mKeyword = textView.text.toString()
                // Searching keeps the status of the selected tab and restarts at page 1 with the
                // new keyword.
                showDelayDialog()
                page = 1
                mPresenter.teamList(3, mStatus, page, mKeyword, BasePresenter.INIT_DATA)
            }
            false
        }

        // The team order's items are copied field by field into OrderInfo.ListBean objects,
        // because OrderDetailFragment receives that type together with IS_TEAM set to true.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val team = adapter.getItem(position) as TeamOrderInfo
            val good = team.list

            val goodList = mutableListOf<OrderInfo.ListBean>()
            for (i in good.indices) {
                val item = OrderInfo.ListBean().apply {
                    commodityName = good[i].commodityName
                    fee = good[i].fee
                    logoPath = good[i].logoPath
                    orderDetailId = good[i].orderDetailId
                    payPrice = good[i].payPrice
                    price = good[i].price
                    propertyValue = good[i].propertyValue
                    quantity = good[i].quantity
                    totalPrice = good[i].totalPrice
                }
                goodList.add(item)
            }
            baseActivity.start(
                OrderDetailFragment.newInstance(
                    Bundle().apply {
                        putInt("ORDER_ID", team.orderId)
                        putSerializable(
                            "GOOD_LIST",
                            ArrayList<OrderInfo.ListBean>(goodList)
                        )
                        putBoolean("IS_TEAM", true)
                    })
            )
        }

        fl_visible.setOnSingleClickListener {
            mIsShow = !mIsShow
            if (mIsShow) {
                iv_eye.setImageResource(R.mipmap.icon_eye_open)
            } else {
                iv_eye.setImageResource(R.mipmap.icon_eye_close)
            }

            // Only the adapter's display mode changes; the list is not fetched again.
            mAdapter.setShow(mIsShow)
        }
    }

    // A first-page result replaces the list instead of being appended to it.
    override fun onRefresh(data: List<TeamOrderInfo>?) {
        mData.clear()
        refreshList(data)
    }

    override fun onLoadMore(data: List<TeamOrderInfo>?) {
        refreshList(data)
    }

    // The page > 1 guard keeps page at 1 or higher. View calls are skipped once isDestroy is set.
    override fun onLoadFail() {
        if (page > 1) {
            page--
        }
        if (!isDestroy) {
            dismissDelayDialog()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }

    // Ends any refresh or load-more spinner, appends data, and picks between the list and the
    // empty view based on the total in mData.
    private fun refreshList(data: List<TeamOrderInfo>?) {
        if (!isDestroy) {
            dismissDelayDialog()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            empty_order_list.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE

            // The tip is set only when a first page comes back empty. A null data value counts as
            // a failure here and leaves the tip unchanged.
            if (page == 1 && null != data && data.isEmpty()) {
                ll_skip.visibility = View.GONE
                when (mStatus) {
                    1 -> {
                        tv_tip.text = "当前没有待付款订单哦"
                    }
                    2 -> {
                        tv_tip.text = "当前没有待发货的商品哦"
                    }
                    3 -> {
                        tv_tip.text = "当前没有待收货订单哦"
                    }
                    4 -> {
                        tv_tip.text = "当前没有已完成订单哦"
                    }
                    else -> {
                        tv_tip.text = "当前没有订单哦"
                    }
                }
            }

            data?.let {
                // Load-more stays enabled only when a response holds exactly 10 items. For
                // example, a page of 7 turns it off until a later response returns 10 again.
                refreshLayout.setEnableLoadMore(it.size == 10)
                mData.addAll(it)
            }

            // Checked after appending, so an empty load-more page keeps the earlier items on
            // screen.
            if (mData.isEmpty()) {
                recyclerView.visibility = View.GONE
                empty_order_list.visibility = View.VISIBLE
            } else {
                recyclerView.visibility = View.VISIBLE
                empty_order_list.visibility = View.GONE
                mAdapter.notifyDataSetChanged()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter from this view so later responses do not reach the fragment.
        mPresenter.destroyView()
    }

    override fun getLayoutRes() = R.layout.activity_team_order

    companion object {

        fun newInstance(args: Bundle? = null) =
            TeamOrderFragment().apply {
                // A null args value becomes an empty Bundle, so initData still issues its first
                // request.
                arguments = args ?: Bundle()
            }
    }

}
