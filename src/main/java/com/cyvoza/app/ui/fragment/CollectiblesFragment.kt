/*
 * Shows the user's collected goods in a list with two tabs, loading pages through
 * CollectionPresenter and drawing each reply in onCollectionResponse. Tab selection,
 * pull-to-refresh and load-more all set the shared page counter and then ask the presenter for
 * mStatus and page. Replies whose type differs from mStatus are dropped. Each status keeps its own
 * list in dataMap, and the adapter is pointed at it on every successful reply. A successful
 * uncollect reloads the current status from page one.
 */
package com.cyvoza.app.ui.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.CollectionInfo
import com.cyvoza.app.modle.bean.GoodInfo
import com.cyvoza.app.presenter.impl.CollectionPresenter
import com.cyvoza.app.statusbar.UltimateBarUtils
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.adapter.CollectiblesAdapter
import com.cyvoza.app.ui.view.CollectionView
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlin.collections.ArrayList

class CollectiblesFragment : BaseFragment(), CollectionView {

    /**
     * Also used as the toolbar title.
     */
    private val TAG = "已收藏商品"

    /**
     * Index of the selected tab (0 or 1, matching titles), used as the status for every request
     * and compared with each reply's type.
     */
    private var mStatus: Int = 0

    override fun initView() {
        // Sizes the top spacer to the status bar height.
        requireView().findViewById<View>(R.id.top_view).layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            UltimateBarUtils.getStatusBarHeight(baseActivity)
        )
        initRecyclerView()
        // Each tab's tag is its index in titles, which onTabSelected casts back to Int and uses as
        // the status.
        for (i in titles.indices) {
            requireView().findViewById<TabLayout>(R.id.tabs).addTab(
                requireView().findViewById<TabLayout>(R.id.tabs).newTab().setTag(i)
                    .setText(titles[i])
            )
        }
        requireView().findViewById<MyToolBar>(R.id.toolbar).setOnBackClickListener {
            pop()
        }
        requireView().findViewById<MyToolBar>(R.id.toolbar).setTitle(TAG)
    }

    override fun initData() {
        showDelayDialog()
        // refresh() sets page to 1 before calling this, so a reload always starts at the first
        // page.
        mPresenter.collectionList(mStatus, page)
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<TabLayout>(R.id.tabs)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        showDelayDialog()
                        val index = it.tag as Int
                        // Resetting page before the request makes the reply clear that status's
                        // list instead of appending to it.
                        page = 1
                        setStatus(index)
                        mPresenter.collectionList(index, page)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {}
                override fun onTabUnselected(tab: TabLayout.Tab?) {}
            })
        val llFind = requireView().findViewById<LinearLayout>(R.id.ll_find)
        // with(Utils) brings the setOnSingleClickListener extension into scope.
        with(Utils) {
            llFind.setOnSingleClickListener {
                // Pops back to MainFragment, then switches its index to 2.
                baseActivity.popTo(MainFragment::class.java, false) {
                    (baseActivity as MainActivity).mainFragment.changeIndex(2)
                }
            }
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val info = mAdapter.data[position]
            when (view.id) {
                // The collection icon and the delete text both send the same collect request for
                // the item's commodityId.
                R.id.iv_collection, R.id.tv_delete -> {
                    showDelayDialog()
                    mPresenter.collect(info.commodityId)
                }
                R.id.btn_join -> {
                    val bundle = Bundle()
                    // The detail screen reads the commodity id under the key "ID".
                    bundle.putInt("ID", info.commodityId)
                    baseActivity.start(GoodDetailFragment.newInstance(bundle))
                }
            }
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object :
                OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // Pull-to-refresh reloads the current status from page 1.
                    page = 1
                    mPresenter.collectionList(mStatus, page)
                }
            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    // page is raised before the request is made, and it is lowered again if the
                    // request fails.
                    page++
                    mPresenter.collectionList(mStatus, page)
                }
            })
    }

    /**
     * The order of these titles defines the status values 0 and 1.
     */
    protected val titles = arrayOf("全部", "仅看有货")
    private val mPresenter by lazy {
        CollectionPresenter(this)
    }

    /**
     * Starts empty; each successful reply hands it the list for the current status.
     */
    private val mAdapter: CollectiblesAdapter by lazy {
        CollectiblesAdapter(
            R.layout.item_good_list,
            ArrayList()
        )
    }

    /**
     * One-based page counter shared by both tabs.
     */
    private var page = 1

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    /**
     * Returns this so calls can be chained.
     */
    fun setStatus(status: Int): CollectiblesFragment {
        mStatus = status
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the presenter's reference to this view when the view is destroyed.
        mPresenter.destroyView()
    }

    /**
     * After a successful uncollect, the current status is reloaded from its first page.
     */
    override fun onDisCollectResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        if (isSuccess) {
            showToast(msg)
            showDelayDialog()
            refresh()
        }
    }

    //刷新界面
    public fun refresh() {
        // Only page is reset here; initData shows the dialog and requests the current status.
        page = 1
        initData()
    }

    /**
     * One list per status, keyed 0 and 1 to match the tab indices; any other key yields null.
     */
    private val dataMap: MutableMap<Int, ArrayList<GoodInfo>> by lazy {
        mutableMapOf(
            0 to ArrayList(),
            1 to ArrayList()
        )
    }

    override fun onCollectionResponse(
        type: Int,
        isSuccess: Boolean,
        data: List<CollectionInfo>?
    ) {
        // A reply for a tab other than the selected one is not shown.
        if (type != mStatus) return
        // Undoes the load-more increment on failure, e.g. page 3 goes back to 2; the page > 1
        // guard keeps it from dropping below 1. This runs before the destroyed check so page stays
        // consistent.
        if (!isSuccess && page > 1) page--
        if (isDestroy()) return
        dismissDelayDialog()
        // Both finish calls run because either a refresh or a load-more may be pending.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

        if (isSuccess) {
            //如果下拉刷新，则清空当前列表
            if (page == 1) {
                dataMap[type].let {
                    it?.clear()
                }
            }
            // The adapter gets dataMap[type], and the items below are added through mAdapter.data.
            mAdapter.setNewData(dataMap[type])
            // Load-more stays enabled only when exactly 10 items came back; 7 items, or null data,
            // disables it.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(
                data?.size == 10
            )
            //塞数据
            data?.forEach {
                // Each CollectionInfo is mapped field by field to a GoodInfo whose first argument
                // is always "1".
                mAdapter.data.add(
                    GoodInfo(
                        "1",
                        it.commodityId,
                        it.commodityName,
                        it.logoPath,
                        it.costPrice,
                        it.dealPrice,
                        it.isActivity,
                        it.isGroupCommodity,
                        it.groupRequireNumber,
                        it.groupPrice,
                        it.spikePrice,
                        it.smallLablePict,
                        it.labelList,
                        it.preSale,
                        it.fullCommodityTips,
                        it.specialRemarks
                    )
                )
            }
            // After merging, no items at all shows the empty layout, e.g. when page 1 returns an
            // empty list.
            if (mAdapter.data.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                // The adapter is refreshed only in the non-empty branch.
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_my_collect


}
