/*
 * Shows a paged list of fans with a four-column sort bar. Each header tap stores a sort code in
 * mType, restarts at page 1 and asks FansPresenter for fresh data, while scrolling to the bottom
 * fetches the next page. The presenter answers through the FansView callbacks onRefresh,
 * onLoadMore and onLoadFail, which fill the mData list that FansAdapter renders. The page counter
 * and the three flags mLoading, mLoadMoreEnd and mLoadMoreFail link the scroll listener to those
 * callbacks, so only one load-more runs at a time and the footer can show an end or failure state.
 */
package com.cyvoza.app.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AgentQuotaDescInfo
import com.cyvoza.app.modle.bean.FansInfo
import com.cyvoza.app.presenter.impl.FansPresenter
import com.cyvoza.app.ui.adapter.FansAdapter
import com.cyvoza.app.ui.view.FansView
import kotlinx.android.synthetic.main.activity_fans.*
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * @描述 粉丝列表
 */
class FansActivity : BaseActivity(), FansView, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Sort code sent to the presenter: 0 for all, 1 or 2 for the aggregate column, 3 or 4 for
     * creation date, and 5 or 6 for last login. A column's first tap sets the odd code, and a
     * repeat tap flips it to the even one.
     */
    private var mType = 0
    private val TAG: String = "粉丝"
    override fun getLayoutRes(): Int {
        return R.layout.activity_fans
    }

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)
        initRecyclerView()

    }

    /**
     * The first load uses page 1 and sort 0 with INIT_DATA, so the reply is expected through
     * onRefresh.
     */
    override fun initData() {
        showDelayDialog()
        mPresenter.fansList(mType, page, BasePresenter.INIT_DATA)
    }


    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        // Reading mAdapter here creates it lazily, bound to the same mData list that refreshList
        // later fills.
        recycler_view.adapter = mAdapter
    }

    override fun initListener() {
        // Resets to the unsorted view: only the "all" header is highlighted, the other three get
        // grey text and neutral arrows, and the list reloads from page 1.
        ll_all.onClick {
            mType = 0
            tv_all.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            iv_all.setImageResource(R.mipmap.arrow_red_bottom)
            tv_aggregate.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_aggregate.setImageResource(R.mipmap.arrow_both_normal)
            tv_create_date.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_create_date.setImageResource(R.mipmap.arrow_both_normal)
            tv_last_login_time.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_last_login.setImageResource(R.mipmap.arrow_both_normal)
            showDelayDialog()
            page = 1
            mPresenter.fansList(mType, page, BasePresenter.INIT_DATA)

        }
        ll_aggregate.onClick {
            tv_aggregate.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            // Toggle trace: from 0 a tap gives 1 with the rise arrow, the next tap gives 2 with
            // the decline arrow, and a third tap gives 1 again because 2 is not 1.
            if (mType != 1) {
                iv_aggregate.setImageResource(R.mipmap.arrow_price_rise)
                mType = 1
            } else {
                iv_aggregate.setImageResource(R.mipmap.arrow_price_decline)
                mType = 2
            }
            tv_all.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_all.setImageResource(R.mipmap.arrow_gray_bottom)
            tv_create_date.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_create_date.setImageResource(R.mipmap.arrow_both_normal)
            tv_last_login_time.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_last_login.setImageResource(R.mipmap.arrow_both_normal)
            showDelayDialog()
            page = 1
            mPresenter.fansList(mType, page, BasePresenter.INIT_DATA)
        }
        ll_create_date.onClick {
            tv_create_date.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            // Same toggle as the aggregate header, using codes 3 and 4.
            if (mType != 3) {
                iv_create_date.setImageResource(R.mipmap.arrow_price_rise)
                mType = 3
            } else {
                iv_create_date.setImageResource(R.mipmap.arrow_price_decline)
                mType = 4
            }
            tv_all.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_all.setImageResource(R.mipmap.arrow_gray_bottom)
            tv_aggregate.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_aggregate.setImageResource(R.mipmap.arrow_both_normal)
            tv_last_login_time.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_last_login.setImageResource(R.mipmap.arrow_both_normal)
            showDelayDialog()
            page = 1
            mPresenter.fansList(mType, page, BasePresenter.INIT_DATA)
        }
        ll_last_login_time.onClick {
            tv_last_login_time.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            // Same toggle again, using codes 5 and 6.
            if (mType != 5) {
                iv_last_login.setImageResource(R.mipmap.arrow_price_rise)
                mType = 5
            } else {
                iv_last_login.setImageResource(R.mipmap.arrow_price_decline)
                mType = 6
            }
            tv_all.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_all.setImageResource(R.mipmap.arrow_gray_bottom)
            tv_aggregate.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_aggregate.setImageResource(R.mipmap.arrow_both_normal)
            tv_create_date.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_create_date.setImageResource(R.mipmap.arrow_both_normal)
            showDelayDialog()
            page = 1
            mPresenter.fansList(mType, page, BasePresenter.INIT_DATA)
        }

        // The adapter's load-more callback only shows end or failure footers; the next-page
        // request itself is made by the scroll listener below.
        mAdapter.setOnLoadMoreListener(this, recycler_view)
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                //滚动停止
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个可见view的位置
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        var lastVisiblePositon = layoutManager.findLastVisibleItemPosition()
                        // Requests only when the last item is visible and no load-more is in
                        // flight, so repeated idle events at the bottom do not ask for the same
                        // page twice.
                        if (lastVisiblePositon == mAdapter.itemCount - 1 && !mLoading) {
                            if (!mLoadMoreFail) {
                                if (!mLoadMoreEnd) {
                                    mLoading = true
                                    // The page number moves forward before the request, and
                                    // onLoadFail steps it back, so a retry asks for the same page.
                                    page++
                                    mPresenter.fansList(mType, page, BasePresenter.LOAD_MORE)
                                } else {
                                    mAdapter.loadMoreEnd()
                                }
                            } else {
                                // After a failure, the first bottom reach only clears the flag and
                                // shows the fail footer. The next bottom reach starts a new
                                // request.
                                mLoadMoreFail = false
                                mAdapter.loadMoreFail()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Sets the footer from the flags but never fetches.
     */
    override fun onLoadMoreRequested() {
        if (!mLoadMoreFail) {
            if (mLoadMoreEnd) {
                mAdapter.loadMoreEnd()
            }
        } else {
            mLoadMoreFail = false
            mAdapter.loadMoreFail()
        }
    }


    /**
     * A first load or sort change replaces the list: old items are cleared and the end flag is
     * reset before the new page is appended.
     */
    override fun onRefresh(data: List<FansInfo>?) {
        mData.clear()
        mLoadMoreEnd = false
        mAdapter.loadMoreComplete()
        refreshList(data)
    }

    override fun onLoadMore(data: List<FansInfo>?) {
        refreshList(data)
    }

    /**
     * Shared by refresh and load-more: hides the dialog, clears mLoading, appends the page and
     * redraws the whole list.
     */
    private fun refreshList(data: List<FansInfo>?) {
        hideDelayDialog()
        mLoading = false

        // A null page adds no items and marks the list as finished.
        if (data == null) {
            mLoadMoreEnd = true
            mAdapter.loadMoreEnd()
        }
        if (data != null) {
            // Fewer than 10 items counts as the last page. For example, 7 results set
            // mLoadMoreEnd, so later bottom scrolls only show the end footer.
            if (data.size < 10) {
                mLoadMoreEnd = true
                mAdapter.loadMoreEnd()
            }
            mData.addAll(data)
        }
        mAdapter.notifyDataSetChanged()
    }


    override fun onLoadFail() {
        hideDelayDialog()
        // Only a failed load-more rolls back the page. A failure on page 3 returns page to 2,
        // while an initial-load failure leaves it at 1.
        if (mLoading && page > 1) page--
        mLoading = false
        // The next bottom scroll or adapter callback shows the fail footer instead of loading.
        mLoadMoreFail = true
    }

    // This screen never opens a VIP or asks for the quota text, so these are not called.
    override fun onOpenVip(isSuccess: Boolean, msg: String) {}

    override fun onAgentQuotaDesc(agentQuotaDescInfo: AgentQuotaDescInfo?) {}

    override fun onDestroy() {
        super.onDestroy()
        // Calls the presenter's destroyView after the base class teardown.
        mPresenter.destroyView()
    }

    /**
     * Current page number: reset to 1 on every sort change and increased by each load-more.
     */
    private var page: Int = 1
    private val mPresenter: FansPresenter by lazy {
        FansPresenter(this)
    }
    /**
     * The one backing list shared with mAdapter. refreshList changes it in place and then calls
     * notifyDataSetChanged.
     */
    private val mData: MutableList<FansInfo> by lazy {
        mutableListOf<FansInfo>()
    }
    private val mAdapter: FansAdapter by lazy {
        FansAdapter(R.layout.item_fans, mData)
    }
    // 是否加载完毕
    private var mLoadMoreEnd: Boolean = false
    // 是否加载失败
    private var mLoadMoreFail: Boolean = false
    // 是否正在加载更多
    private var mLoading: Boolean = false
}
