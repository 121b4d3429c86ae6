/*
 * Shows this month's sales as a list that loads more pages as it scrolls. initData asks the
 * presenter for page 1, and the presenter answers through onRefresh, onLoadMore or onLoadFail from
 * MonthSaleView. The page counter, mData and the adapter are shared state. onRefresh replaces the
 * rows and onLoadMore appends them, and both pass through refreshList, which uses the size of each
 * batch to decide whether the adapter may ask for another page. The presenter is told in onDestroy
 * that the view is going away.
 */
package com.cyvoza.app.ui.activity

import android.support.v7.widget.LinearLayoutManager

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.MonthSaleInfo
import com.cyvoza.app.presenter.impl.MonthSalePresenter
import com.cyvoza.app.ui.adapter.MonthSaleListAdapter
import com.cyvoza.app.ui.view.MonthSaleView

import kotlinx.android.synthetic.main.activity_month_sale.*

/**
 * 本月销售
 */
class MonthSaleActivity : BaseActivity(), MonthSaleView {

    private val TAG = "本月销售"
    private val mPresenter: MonthSalePresenter by lazy { MonthSalePresenter(this) }
    private val mData: MutableList<MonthSaleInfo> by lazy { mutableListOf<MonthSaleInfo>() }
    // The adapter is built on mData itself, so changing mData and then calling
    // notifyDataSetChanged is what updates the screen.
    private val mAdapter: MonthSaleListAdapter by lazy { MonthSaleListAdapter(R.layout.item_month_sale, mData) }

    override fun getLayoutRes(): Int {
        return R.layout.activity_month_sale
    }

    override fun initView() {
        initTop()

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        // The end of the list asks for the next page; a failed one steps back to be asked again.
        mAdapter.setOnLoadMoreListener({
            // The counter is raised before the request, so from page 1 the request is for page 2.
            page++
            mPresenter.getMonthSale(page, BasePresenter.LOAD_MORE)
        }, recyclerView)
    }

    private fun initTop() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)
    }

    //----------------------------------------- data -----------------------------------

    private var page = 1
    private var mLoadMoreFail = false
    private var mLoadMoreEnd = false

    override fun initData() {
        showDelayDialog()
        mPresenter.getMonthSale(page, BasePresenter.INIT_DATA)
    }

    override fun onRefresh(data: List<MonthSaleInfo>?) {
        // Clearing first makes a refresh replace the rows instead of adding to them.
        mData.clear()
        refreshList(data)
    }

    override fun onLoadMore(data: List<MonthSaleInfo>?) {
        refreshList(data)
    }

    // Records the failure and hides the dialog; existing rows stay as they were.
    override fun onLoadFail() {
        hideDelayDialog()
        mLoadMoreFail = true
        // The guard keeps the counter at 1 or above, so a failed first load stays on page 1.
        if (page > 1) page--
        mAdapter.loadMoreFail()
    }

    private fun refreshList(data: List<MonthSaleInfo>?) {
        hideDelayDialog()
        // A null batch ends paging and leaves the rows as they were, but the list is still
        // notified.
        if (data == null) {
            mLoadMoreEnd = true
            mAdapter.loadMoreEnd()
        }
        data?.let {
            // fewer than a full page means there is nothing more to load
            if (data.size < 10) {
                mLoadMoreEnd = true
                mAdapter.loadMoreEnd()
            } else {
                // A batch of 10 or more rows lets the next scroll to the end request page + 1,
                // while a batch of 7 stops paging.
                mAdapter.loadMoreComplete()
            }
            mData.addAll(data)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroyView()
    }
}
