/*
 * Shows a sortable list of goods that can switch between a single-column list and a two-column
 * staggered grid. Filter ids and a keyword arrive in the fragment arguments. Every sort tap,
 * pull-to-refresh or load-more passes them, with orderType and page, to GoodListPresenter. The
 * presenter answers through the GoodListView callbacks onRefresh, onLoadMore or onLoadFail. Both
 * adapters wrap the same mData list, so results land in one place and switching layouts needs no
 * new request.
 */
package com.cyvoza.app.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.Html
import android.text.TextUtils
import android.view.View

import com.cyvoza.app.R
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GoodInfo
import com.cyvoza.app.presenter.impl.GoodListPresenter
import com.cyvoza.app.ui.adapter.GoodListAdapter
import com.cyvoza.app.ui.view.GoodListView
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_good_list.*

class GoodListFragment : BaseFragment(), GoodListView {

    override fun getLayoutRes(): Int {
        return R.layout.activity_good_list
    }

    override fun initView() {
        whiteBar()
        val keyword: String? =
            PreferenceUtils.getString(activity, "SEARCH_KEYWORD")
        // initData later either replaces this text with the passed keyword or sets the same prompt
        // as the hint.
        tv_search.text = "大家都在搜：$keyword"
        // The fragment starts in list mode, which matches isList = true.
        recyclerView.layoutManager = mLinearLayoutManager
        recyclerView.adapter = mListAdapter
    }

    override fun initListener() {
        fl_back.setOnSingleClickListener { pop() }
        // This toggles between list and grid. Both adapters share mData, so the current results
        // stay in place and no new request is made.
        fl_change_type.setOnSingleClickListener {
            if (isList) {
                iv_model.setImageResource(R.mipmap.icon_good_list_list)
                // With GAP_HANDLING_NONE the staggered grid leaves any column gaps as they are
                // instead of moving items between columns.
                mGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                recyclerView.layoutManager = mGridLayoutManager
                recyclerView.adapter = mGridAdapter
                recyclerView.itemAnimator = null
                isList = false
            } else {
                iv_model.setImageResource(R.mipmap.icon_good_list_grid)
                recyclerView.layoutManager = mLinearLayoutManager
                recyclerView.adapter = mListAdapter
                isList = true
            }
        }
        // The three click handlers below all open GoodDetailFragment with the tapped item's
        // commodityId under "ID" and the same FROM label. The grid registers no child-click
        // handler, so only the list layout reacts to btn_pull_new.
        mListAdapter.setOnItemClickListener { adapter, _, i ->
            val goodInfo: GoodInfo = adapter.getItem(i) as GoodInfo
            Bundle().run {
                putInt("ID", goodInfo.commodityId)
                putString("FROM", "商品列表")
                baseActivity.start(GoodDetailFragment.newInstance(this))
            }
        }
        mListAdapter.setOnItemChildClickListener { adapter, view, i ->
            when {
                view.id == R.id.btn_pull_new -> {
                    val goodInfo: GoodInfo = adapter.getItem(i) as GoodInfo
                    Bundle().run {
                        putInt("ID", goodInfo.commodityId)
                        putString("FROM", "商品列表")
                        baseActivity.start(GoodDetailFragment.newInstance(this))
                    }
                }
            }
        }
        mGridAdapter.setOnItemClickListener { adapter, _, i ->
            val goodInfo: GoodInfo = adapter.getItem(i) as GoodInfo
            Bundle().run {
                putInt("ID", goodInfo.commodityId)
                putString("FROM", "商品列表")
                baseActivity.start(GoodDetailFragment.newInstance(this))
            }
        }
        // Each sort tab stores its code in orderType and reloads from page 1. The codes are 1 for
        // default, 2 for volume, 3 and 4 for the two price directions and 5 for new.
        ll_default.setOnSingleClickListener {
            orderType = 1
            initLoadData()
        }
        tv_volume.setOnSingleClickListener {
            orderType = 2
            initLoadData()
        }
        ll_price.setOnSingleClickListener {
            // Price alternates between 3 and 4: from any other order the first tap gives 3, the
            // next gives 4, and the one after that gives 3 again.
            orderType = if (orderType == 3) {
                4
            } else {
                3
            }
            initLoadData()
        }
        tv_new.setOnSingleClickListener {
            orderType = 5
            initLoadData()
        }
        // Pull-to-refresh reuses the current filters and order and restarts at page 1, but it does
        // not show the delay dialog that initLoadData shows.
        refreshLayout.setOnRefreshListener {
            page = 1
            mPresenter.getGoodList(BasePresenter.INIT_DATA, kindId, brandId, commodityId, mKeyword, orderType, activityId, couponId, isFull, fullActivityId, page)
        }
        refreshLayout.setOnLoadMoreListener {
            // The next page is requested, and the page number is only increased once it has loaded,
            // so after a failed load-more the next attempt asks for the same page again.
            mPresenter.getGoodList(BasePresenter.LOAD_MORE, kindId, brandId, commodityId, mKeyword, orderType, activityId, couponId, isFull, fullActivityId, page + 1)
        }
        tv_search.setOnSingleClickListener { baseActivity.start(SearchFragment(), 2) }
    }

    override fun initData() {
        // newInstance always sets a Bundle, so this block runs for fragments built through it.
        // Missing ids fall back to -1 and IS_FULL falls back to false.
        arguments?.run {
            kindId = getInt("KIND_ID", -1)
            brandId = getInt("BRAND_ID", -1)
            activityId = getInt("ACTIVITY_ID", -1)
            couponId = getInt("COUPON_ID", -1)
            commodityId = getInt("COMMODITY_ID", -1)
            isFull = getBoolean("IS_FULL", false)
            fullActivityId = getInt("FULL_ACTIVITY_ID", -1)
            // The non-empty check means getString returns non-null here, which the !! relies on.
            // Without a keyword, the search box shows a prompt built from the saved SEARCH_KEYWORD
            // as its hint.
            if (!TextUtils.isEmpty(getString("KEYWORD"))) {
                val stringExtra: String? = getString("KEYWORD")
                mKeyword = stringExtra!!
                tv_search.text = mKeyword
            } else {
                val keyword: String? = PreferenceUtils.getString(activity, "SEARCH_KEYWORD")
                tv_search.hint = "大家都在搜：$keyword"
            }
        }
        initLoadData()
    }

    // This reapplies the filter values from arguments and reloads from page 1. The previous
    // mKeyword is kept when no keyword is present.
    override fun onNewBundle(args: Bundle?) {
        super.onNewBundle(args)
        arguments?.run {
            kindId = getInt("KIND_ID", -1)
            brandId = getInt("BRAND_ID", -1)
            activityId = getInt("ACTIVITY_ID", -1)
            couponId = getInt("COUPON_ID", -1)
            commodityId = getInt("COMMODITY_ID", -1)
            isFull = getBoolean("IS_FULL", false)
            fullActivityId = getInt("FULL_ACTIVITY_ID", -1)
            if (!TextUtils.isEmpty(getString("KEYWORD"))) {
                val stringExtra: String? = getString("KEYWORD")
                mKeyword = stringExtra!!
            }
        }
        initLoadData()
    }

    // This starts a fresh first-page load with the current filters and orderType. The presenter's
    // INIT_DATA answer goes to onRefresh, which replaces mData.
    private fun initLoadData() {
        showDelayDialog()
        page = 1
        mPresenter.getGoodList(BasePresenter.INIT_DATA, kindId, brandId, commodityId, mKeyword, orderType, activityId, couponId, isFull, fullActivityId, page)
    }

    // mData is cleared only once the new first page arrives, so old items stay visible while
    // loading and remain if the load fails. Tab colours change only after data for the chosen
    // orderType has come back.
    override fun onRefresh(list: List<GoodInfo>?) {
        if (!isDestroy()) {
            mData.clear()
            refreshList(BasePresenter.INIT_DATA, list)
            updateOrderText()
        }
    }

    // This highlights the tab for the current orderType in color_FE3E4B and greys the rest. The
    // price arrow image changes for 3 and 4 and resets for the other orders. Codes outside 1 to 5
    // change nothing.
    private fun updateOrderText() {
        when (orderType) {
            1 -> {
                tv_default.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
                tv_volume.setTextColor(Global.getColor(R.color.color_999999)!!)
                tv_price.setTextColor(Global.getColor(R.color.color_999999)!!)
                iv_price.setImageResource(R.mipmap.arrow_both_normal)
                tv_new.setTextColor(Global.getColor(R.color.color_999999)!!)
            }
            2 -> {
                tv_default.setTextColor(Global.getColor(R.color.color_999999)!!)
                tv_volume.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
                tv_price.setTextColor(Global.getColor(R.color.color_999999)!!)
                iv_price.setImageResource(R.mipmap.arrow_both_normal)
                tv_new.setTextColor(Global.getColor(R.color.color_999999)!!)
            }
            3 -> {
                tv_default.setTextColor(Global.getColor(R.color.color_999999)!!)
                tv_volume.setTextColor(Global.getColor(R.color.color_999999)!!)
                tv_price.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
                tv_new.setTextColor(Global.getColor(R.color.color_999999)!!)
                iv_price.setImageResource(R.mipmap.arrow_price_rise)
            }
            4 -> {
                tv_default.setTextColor(Global.getColor(R.color.color_999999)!!)
                tv_volume.setTextColor(Global.getColor(R.color.color_999999)!!)
                tv_price.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
                tv_new.setTextColor(Global.getColor(R.color.color_999999)!!)
                iv_price.setImageResource(R.mipmap.arrow_price_decline)
            }
            5 -> {
                tv_default.setTextColor(Global.getColor(R.color.color_999999)!!)
                tv_volume.setTextColor(Global.getColor(R.color.color_999999)!!)
                tv_price.setTextColor(Global.getColor(R.color.color_999999)!!)
                iv_price.setImageResource(R.mipmap.arrow_both_normal)
                tv_new.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            }
        }
    }

    // page advances only after a page has actually arrived, so it always equals the last page
    // loaded.
    override fun onLoadMore(list: List<GoodInfo>?) {
        page++
        refreshList(BasePresenter.LOAD_MORE, list)
    }

    // This closes the dialog and both refresh indicators, appends the results and notifies the
    // adapters. Load-more stays enabled only when exactly 10 items came back, so a shorter page
    // marks the end. A null list leaves both mData and the load-more setting unchanged.
    private fun refreshList(type: Int, list: List<GoodInfo>?) {
        if (!isDestroy()) {
            dismissDelayDialog()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // index is the last position before appending. For example, with 10 items index is 9.
            // A load-more of 10 makes 20 items, so the grid is told of 20 - 9 - 1 = 10 insertions
            // starting at position 10.
            val index: Int = mData.size - 1
            if (list != null) {
                refreshLayout.setEnableLoadMore(list.size == 10)
                mData.addAll(list)
            }
            // The empty view is used only for keyword searches. With no keyword, an empty result
            // just shows an empty list.
            if (mKeyword.isNotEmpty()) {
                if (mData.size == 0) {
                    ll_content.visibility = View.GONE
                    ll_empty.visibility = View.VISIBLE
                    // The keyword is HTML-escaped before it goes into the markup, so its
                    // characters appear as typed inside the coloured span.
                    tv_empty_tip.text = Html.fromHtml("抱歉，没有找到与“<font color='#FF838B'>${TextUtils.htmlEncode(mKeyword)}</font>”相关的商品 您可以换个词再试试")
                } else {
                    ll_content.visibility = View.VISIBLE
                    ll_empty.visibility = View.GONE
                }
            }
            // The list adapter is always fully refreshed. The grid gets a full refresh for a first
            // page and a range insert for appended pages.
            mListAdapter.notifyDataSetChanged()
            if (type == BasePresenter.INIT_DATA) {
                mGridAdapter.notifyDataSetChanged()
            } else {
                mGridAdapter.notifyItemRangeInserted(index + 1, mData.size - index - 1)
            }
        }
    }

    // This only closes the loading UI. mData, page and the load-more setting are left unchanged,
    // so the previous results stay on screen.
    override fun onLoadFail() {
        if (!isDestroy()) {
            dismissDelayDialog()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }

    }

    private var isFull: Boolean = false
    private val mPresenter: GoodListPresenter by lazy { GoodListPresenter(this) }
    // This is the single backing list shared by both adapters. onRefresh clears it and refreshList
    // appends to it.
    private val mData: MutableList<GoodInfo> by lazy { mutableListOf<GoodInfo>() }
    private val mListAdapter: GoodListAdapter by lazy { GoodListAdapter(R.layout.item_good_list, mData) }
    private val mGridAdapter: GoodListAdapter by lazy { GoodListAdapter(R.layout.item_good_grid, mData) }
    private val mLinearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(activity) }
    // The grid has two columns and scrolls vertically. It is created only on the first switch to
    // grid mode.
    private val mGridLayoutManager: StaggeredGridLayoutManager by lazy { StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) }
    private var isList = true
    // This holds the number of the last page loaded. initLoadData and pull-to-refresh reset it to
    // 1, and onLoadMore increments it.
    private var page: Int = 1
    private var kindId: Int = -1
    private var fullActivityId: Int = -1
    private var brandId: Int = -1
    // This is the sort code sent to the presenter, from 1 to 5, as set by the sort tabs.
    private var orderType = 1
    private var mKeyword: String = ""
    private var activityId: Int = -1
    private var couponId: Int = -1
    private var commodityId: Int = -1

    companion object {

        /**
         * A null argument becomes an empty Bundle, so arguments is never null for fragments made
         * here.
         */
        fun newInstance(args: Bundle? = null): GoodListFragment {
            val fragment = GoodListFragment()
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }

    // This calls destroyView on the presenter once the fragment is destroyed. Callbacks that still
    // arrive skip their view work through their isDestroy checks.
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroyView()
    }
}
