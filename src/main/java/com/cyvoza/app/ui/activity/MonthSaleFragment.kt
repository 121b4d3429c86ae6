package com.cyvoza.app.ui.activity

import android.support.v7.widget.LinearLayoutManager

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.MonthSaleInfo
import com.cyvoza.app.presenter.impl.MonthSalePresenter
import com.cyvoza.app.ui.adapter.MonthSaleListAdapter
import com.cyvoza.app.ui.view.MonthSaleView

import kotlinx.android.synthetic.main.activity_month_sale.*

/**
 * 本月销售 (the screen of MonthSaleActivity, as a fragment of the main activity)
 */
class MonthSaleFragment : BaseFragment(), MonthSaleView {

    private val TAG = "本月销售"
    private val mPresenter: MonthSalePresenter by lazy { MonthSalePresenter(this) }
    private val mData: MutableList<MonthSaleInfo> by lazy { mutableListOf<MonthSaleInfo>() }
    private val mAdapter: MonthSaleListAdapter by lazy { MonthSaleListAdapter(R.layout.item_month_sale, mData) }

    override fun getLayoutRes(): Int = R.layout.activity_month_sale

    override fun initView() {
        super.initView()
        toolbar.setOnBackClickListener { pop() }
        toolbar.setTitle(TAG)

        recyclerView.layoutManager = LinearLayoutManager(baseActivity)
        recyclerView.adapter = mAdapter
        // The end of the list asks for the next page; a failed one steps back to be asked again.
        mAdapter.setOnLoadMoreListener({
            page++
            mPresenter.getMonthSale(page, BasePresenter.LOAD_MORE)
        }, recyclerView)
    }

    private var page = 1

    override fun initData() {
        showDelayDialog()
        mPresenter.getMonthSale(page, BasePresenter.INIT_DATA)
    }

    // A refresh replaces the list; load-more appends.
    override fun onRefresh(data: List<MonthSaleInfo>?) {
        mData.clear()
        refreshList(data)
    }

    override fun onLoadMore(data: List<MonthSaleInfo>?) {
        refreshList(data)
    }

    override fun onLoadFail() {
        dismissDelayDialog()
        if (page > 1) page--
        mAdapter.loadMoreFail()
    }

    // A null page or one of fewer than 10 rows is the end of the data.
    private fun refreshList(data: List<MonthSaleInfo>?) {
        dismissDelayDialog()
        if (data == null || data.size < 10) {
            mAdapter.loadMoreEnd()
        } else {
            mAdapter.loadMoreComplete()
        }
        data?.let { mData.addAll(it) }
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        // Late responses must not reach views that are gone.
        mPresenter.destroyView()
        super.onDestroyView()
    }
}
