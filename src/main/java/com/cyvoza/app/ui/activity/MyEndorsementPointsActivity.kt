/*
 * Shows a paged list of IntegralDetailInfo records in a RecyclerView, and asks the presenter for
 * pages. initData requests page 1 as INIT_DATA, and each stop of scrolling on the last row
 * requests the next page as LOAD_MORE. The presenter answers through onRefresh, onLoadMore or
 * onLoadFail. These update page and the flags mLoading, mLoadMoreEnd and mLoadMoreFail, which the
 * scroll listener reads to decide whether to send another request or show the adapter's end or
 * failure state.
 */
package com.cyvoza.app.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.IntegralDetailInfo
import com.cyvoza.app.presenter.impl.MyEndorsementPointsPresenter
import com.cyvoza.app.ui.adapter.MyEndorsementPointsAdapter
import com.cyvoza.app.ui.view.MyEndorsementPointsView
import kotlinx.android.synthetic.main.activity_my_endorsement_points.*

class MyEndorsementPointsActivity : BaseActivity(), MyEndorsementPointsView, BaseQuickAdapter.RequestLoadMoreListener {


    private val TAG = "我的代言分"
    // Set once a page comes back null or with fewer than 10 items and never cleared here, so after
    // that no more pages are requested.
    private var mLoadMoreEnd: Boolean = false
    // Set by onLoadFail and consumed by the next bottom scroll or onLoadMoreRequested, which shows
    // the adapter's failure state instead of sending a request.
    private var mLoadMoreFail: Boolean = false
    private var mLoading = false

    override fun getLayoutRes(): Int {
        return R.layout.activity_my_endorsement_points
    }

    private val mPresenter by lazy {
        MyEndorsementPointsPresenter(this)
    }

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)
        initRecyclerView()
    }

    private val mData by lazy { mutableListOf<IntegralDetailInfo>() }
    // The adapter shares the mData list, so clear and addAll in this class show up after
    // notifyDataSetChanged.
    private val mAdapter by lazy { MyEndorsementPointsAdapter(R.layout.item_my_endorsement_point, mData) }
    private var page: Int = 1

    override fun initData() {
        showDelayDialog()
        mPresenter.integralDetail(page, BasePresenter.INIT_DATA)
    }

    override fun initListener() {
        // The adapter's load-more callback only switches footer states, while the scroll listener
        // sends the actual page requests.
        mAdapter.setOnLoadMoreListener(this, recycler_view)
        // Request the next page once scrolling stops on the last item
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                        if (lastVisibleItemPosition == mAdapter.itemCount - 1) {
                            if (!mLoadMoreFail) {
                                if (!mLoadMoreEnd) {
                                    // The page is advanced before the request and is rolled back
                                    // in onLoadFail, so a retry after a failed load asks for the
                                    // same page again. No second request goes out while one
                                    // is pending.
                                    if (!mLoading) {
                                        mLoading = true
                                        page += 1
                                        mPresenter.integralDetail(page, BasePresenter.LOAD_MORE)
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
            }
        })
    }

    // Sends no request itself and only maps the flags to loadMoreEnd or loadMoreFail.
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

    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mAdapter
    }

    override fun onRefresh(data: List<IntegralDetailInfo>?) {
        // Clearing first makes a refresh replace the list instead of appending to it.
        mData.clear()
        refreshList(data)
    }

    override fun onLoadMore(data: List<IntegralDetailInfo>?) {
        refreshList(data)
    }

    override fun onLoadFail() {
        hideDelayDialog()
        // mLoading is only true for a load-more, so a failed initial load leaves page at 1, while
        // a failed load of page 3 drops it back to 2.
        if (mLoading) page -= 1
        mLoading = false
        mLoadMoreFail = true
    }

    private fun refreshList(data: List<IntegralDetailInfo>?) {
        hideDelayDialog()
        mLoading = false
        // A null result counts as the end of the data.
        if (data == null) {
            mLoadMoreEnd = true
            mAdapter.loadMoreEnd()
        }
        if (data != null) {
            // Ten counts as a full page. For example, 7 items end paging, while exactly 10 allow
            // one more request, which may come back empty.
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
        // Releases the presenter's reference to this view so late responses do not reach a
        // destroyed activity.
        mPresenter.destroyView()
    }

}
