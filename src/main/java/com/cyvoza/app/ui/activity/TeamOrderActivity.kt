/*
 * Shows a paged list of team orders, filtered by a status tab and a search keyword, and loads it
 * through TeamOrderPresenter. Each new query starts again at page 1 and sends an INIT_DATA
 * request: the status from the intent at start, a tab change, or a search. The presenter answers
 * through onRefresh, which replaces the list, or onLoadMore, which appends to it. Next pages are
 * requested by a scroll listener, while the adapter's load-more callback only sets footer states.
 * The flags mLoading, mLoadMoreEnd and mLoadMoreFail are shared by these paths to block
 * overlapping requests and choose the footer.
 */
package com.cyvoza.app.ui.activity

import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.inputmethod.EditorInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.OrderInfo
import com.cyvoza.app.modle.bean.TeamOrderInfo
import com.cyvoza.app.presenter.impl.TeamOrderPresenter
import com.cyvoza.app.ui.adapter.TeamOrderAdapter
import com.cyvoza.app.ui.view.TeamOrderView
import kotlinx.android.synthetic.main.activity_team_order.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Acts as the presenter's view through the TeamOrderView callbacks and as the adapter's load-more
 * listener.
 */
class TeamOrderActivity : BaseActivity(), TeamOrderView, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Index of the selected tab, sent as the status filter; it is 0 when the intent has no STATUS
     * extra.
     */
    private var mStatus: Int = 0
    private val mPresenter: TeamOrderPresenter by lazy { TeamOrderPresenter(this) }
    private val mData: MutableList<TeamOrderInfo> by lazy { mutableListOf<TeamOrderInfo>() }
    private val mAdapter: TeamOrderAdapter by lazy { TeamOrderAdapter(R.layout.item_team_order, mData) }
    /**
     * Number of the last page requested, starting at 1.
     */
    private var page = 1
    /**
     * Set when a response is null or has fewer than 10 items, and cleared only by onRefresh.
     */
    private var mLoadMoreEnd: Boolean = false
    /**
     * Set by onLoadFail and cleared the next time the list end is reached, either by the scroll
     * listener or by onLoadMoreRequested.
     */
    private var mLoadMoreFail: Boolean = false
    private var mKeyword = ""
    private var mIsShow = true
    /**
     * True only while a LOAD_MORE request is pending; INIT_DATA requests never set it.
     */
    private var mLoading = false

    override fun getLayoutRes(): Int {
        return R.layout.activity_team_order
    }

    override fun initView() {
        mImmersionBar.statusBarDarkFont(true, 0.2f)
                .statusBarView(top_view)
                .init()
        initTab()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
    }

    private fun initTab() {
        tab_layout.addTab(tab_layout.newTab().setText("全部"))
        tab_layout.addTab(tab_layout.newTab().setText("待付款"))
        tab_layout.addTab(tab_layout.newTab().setText("待发货"))
        tab_layout.addTab(tab_layout.newTab().setText("待收货"))
        tab_layout.addTab(tab_layout.newTab().setText("已完成"))
    }

    override fun initData() {
        mStatus = this.intent.getIntExtra("STATUS", 0)
        // getTabAt returns null for an index with no tab, so an out-of-range STATUS selects
        // nothing but is still sent as the status.
        tab_layout.getTabAt(mStatus)?.select()
        showDelayDialog()
        page = 1
        mPresenter.teamList(3, mStatus, page, mKeyword, BasePresenter.INIT_DATA)
    }

    override fun initListener() {
        fl_back.onClick {
            finish()
        }
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    this@TeamOrderActivity.mStatus = tab.position
                    showDelayDialog()
                    page = 1
                    // The tab position is used directly as the status, so the tab order in initTab
                    // must match the status values the presenter expects.
                    mPresenter.teamList(3, this@TeamOrderActivity.mStatus, page, mKeyword, BasePresenter.INIT_DATA)
                }
            }

        })
        et_keyword.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mKeyword = textView.text.toString()
                // Searching keeps the status of the selected tab and restarts at page 1 with the
                // new keyword.
                showDelayDialog()
                page = 1
                mPresenter.teamList(3, mStatus, page, mKeyword, BasePresenter.INIT_DATA)
                // Both branches return false, so the editor action is never reported as consumed.
                return@setOnEditorActionListener false
            }
            return@setOnEditorActionListener false
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val info = adapter.getItem(position) as TeamOrderInfo
            // Copies nine fields of each team order line into an OrderInfo.ListBean, so
            // OrderDetailActivity gets a list of that type, with IS_TEAM set to true.
            var list = info.list
            var goodList = mutableListOf<OrderInfo.ListBean>()
            for (i in list) {
                var item = OrderInfo.ListBean().apply {
                    this.commodityName = i.commodityName
                    this.fee = i.fee
                    this.logoPath = i.logoPath
                    this.orderDetailId = i.orderDetailId
                    this.payPrice = i.payPrice
                    this.price = i.price
                    this.propertyValue = i.propertyValue
                    this.quantity = i.quantity
                    this.totalPrice = i.totalPrice
                }
                goodList.add(item)
            }
            startActivity<OrderDetailActivity>(
                    "ORDER_ID" to info.orderId,
                    "GOOD_LIST" to goodList,
                    "IS_TEAM" to true
            )
        }
        fl_visible.onClick {
            mIsShow = !mIsShow
            if (mIsShow) {
                iv_eye.setImageResource(R.mipmap.icon_eye_open)
            } else {
                iv_eye.setImageResource(R.mipmap.icon_eye_close)
            }
            // The adapter receives the new flag on each toggle; what it hides is decided in the
            // adapter.
            mAdapter.setShow(mIsShow)
        }
        mAdapter.setOnLoadMoreListener(this, recyclerView)
        // request the next page once the list comes to rest on its last item
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val manager = recyclerView.layoutManager
                    if (manager !is LinearLayoutManager) return
                    val position = manager.findLastVisibleItemPosition()
                    if (position == mAdapter.itemCount - 1) {
                        // After a failure this pass sends no request; it only clears the flag and
                        // shows the failure footer. Because onLoadFail already stepped page back,
                        // the next idle stop at the end retries the same page.
                        if (!mLoadMoreFail) {
                            if (!mLoadMoreEnd) {
                                // The page number is advanced before the request is sent, so a
                                // LOAD_MORE request asks for the page after the last one loaded.
                                if (!mLoading) {
                                    mLoading = true
                                    page++
                                    mPresenter.teamList(3, mStatus, page, mKeyword, BasePresenter.LOAD_MORE)
                                }
                            } else {
                                mAdapter.loadMoreEnd()
                            }
                        } else {
                            mLoadMoreFail = false
                            mAdapter.loadMoreFail()
                        }
                    }
                }
            }
        })
    }

    override fun onLoadMoreRequested() {
        // This never sends a request itself; it only moves the adapter footer to end or failed,
        // since new pages come from the scroll listener.
        if (!mLoadMoreFail) {
            if (mLoadMoreEnd) {
                mAdapter.loadMoreEnd()
            }
        } else {
            mLoadMoreFail = false
            mAdapter.loadMoreFail()
        }
    }

    override fun onRefresh(data: List<TeamOrderInfo>?) {
        mData.clear()
        // Resetting the end flag lets a new tab or keyword page again. mLoadMoreFail is not reset
        // here.
        mLoadMoreEnd = false
        refreshList(data)
    }

    override fun onLoadMore(data: List<TeamOrderInfo>?) {
        refreshList(data)
    }

    override fun onLoadFail() {
        hideDelayDialog()
        // A failed next page is asked for again. The failure is shown the next time the user
        // reaches the end of the list.
        if (mLoading) {
            mLoading = false
            // Only a LOAD_MORE failure rolls the page back. For example, if page 3 fails, page
            // returns to 2 and the next request asks for 3 again. A failed INIT_DATA leaves page
            // at 1.
            page--
        }
        mLoadMoreFail = true
    }

    private fun refreshList(data: List<TeamOrderInfo>?) {
        hideDelayDialog()
        mLoading = false
        // A null response counts as no more pages and leaves the current items in place.
        if (data == null) {
            mLoadMoreEnd = true
            mAdapter.loadMoreEnd()
        }
        if (data != null) {
            // Fewer than 10 items ends paging. For example, 7 items ends it at once, while exactly
            // 10 items allows one more request. If that request returns an empty list, its size of
            // 0 ends paging.
            if (data.size < 10) {
                mLoadMoreEnd = true
                mAdapter.loadMoreEnd()
            }
            mData.addAll(data)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter from this view, so responses are no longer delivered to the
        // destroyed activity.
        mPresenter.destroyView()
    }
}
