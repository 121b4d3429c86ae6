/*
 * Shows a paged list of after-sales refund records and lets the user act on each one. initData
 * fetches the logistics companies and the first page, and the presenter answers through onRefresh,
 * onLoadMore, onLoadFail and onUpdateResponse. Each answer passes through refreshList into mData,
 * the same list the adapter draws from. Paging is coordinated by page, mLoading, mLoadMoreEnd and
 * mLoadMoreFail, shared between the scroll listener, onLoadMoreRequested and those callbacks. Item
 * buttons either send a refund update directly or open a logistics dialog first, and any
 * successful update reloads from page 1.
 */
package com.cyvoza.app.ui.activity

import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GisticsCompany
import com.cyvoza.app.modle.bean.RefundInfo
import com.cyvoza.app.presenter.impl.AfterSalesServicePresenter
import com.cyvoza.app.ui.adapter.AfterSalesServiceAdapter
import com.cyvoza.app.ui.adapter.LogisticsSpinnerAdapter
import com.cyvoza.app.ui.view.AfterSalesServiceView
import com.cyvoza.app.ui.widget.MidDialog
import com.cyvoza.app.ui.widget.MyToolBar
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService
import kotlinx.android.synthetic.main.activity_after_sales_service.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 *    @Title  : 售后服务
 */
class AfterSalesServiceActivity : BaseActivity(),
        AfterSalesServiceView,
        BaseQuickAdapter.RequestLoadMoreListener {

    private val TAG = "售后服务"
    private val mPresenter: AfterSalesServicePresenter by lazy { AfterSalesServicePresenter(this) }
    /**
     * The adapter holds this same instance, so refreshList changes the list in place and then
     * calls notifyDataSetChanged.
     */
    private val mData: MutableList<RefundInfo> by lazy { mutableListOf<RefundInfo>() }
    private val mAdapter: AfterSalesServiceAdapter by lazy {
        AfterSalesServiceAdapter(
                R.layout.item_after_sales_service,
                mData)
    }

    /**
     * Set when a page comes back null or with fewer than 10 items. Only a successful
     * onUpdateResponse clears it.
     */
    private var mLoadMoreEnd: Boolean = false
    /**
     * Set by onLoadFail. The next load-more trigger consumes it once, showing the adapter's
     * failure state and resetting the flag.
     */
    private var mLoadMoreFail: Boolean = false
    /**
     * Page numbers start at 1. The scroll listener increments this before a LOAD_MORE request, and
     * onLoadFail rolls it back if that request fails.
     */
    private var page: Int = 1
    /**
     * True while a LOAD_MORE request is in flight, so repeated idle scrolls at the bottom do not
     * send a second request.
     */
    private var mLoading: Boolean = false


    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)

        initRecyclerView()
    }

    override fun initData() {
        getlogisticsCompany()
        mPresenter.refundList(page,BasePresenter.INIT_DATA)
    }

    /**
     * 物流公司接口
     */
    fun getlogisticsCompany() {
        HttpService.getlogisticsCompany(object : HoCallback<List<GisticsCompany.DataBean>>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<GisticsCompany.DataBean>>) {
                // The !! throws if the response carries no data.
                val list = response.data!!
                // An empty result keeps the previously loaded companies.
                if (list.isNotEmpty()) {
                    gisticsCompanys.clear()
                    gisticsCompanys.addAll(list)
                }
            }

            override fun onRequestError(code: String) {}
        })
    }

    override fun initListener() {
        mAdapter.apply {
            setOnItemChildClickListener { adapter, view, i ->
                val info = adapter.getItem(i) as
                        RefundInfo
                val orderRefundId = info.orderRefundId
                when (view.id) {
                    R.id.tv_detail -> {
                        AnkoInternals.internalStartActivity(this@AfterSalesServiceActivity,
                                AfterDetailsActivity::class.java,
                                arrayOf(Pair("REFUND_ID", orderRefundId),
                                        Pair("type", "AfterSalesServiceActivity")))
                    }
                    R.id.tv_state_btn -> {
                        // buttonType 1 sends status 4 with empty logistics fields, and 2 opens the
                        // logistics dialog. Any other value does nothing.
                        if (info.buttonType == 1) {
                            showDelayDialog()
                            //1 申请退款
                            mPresenter.updateRefund(orderRefundId, 4, "", "", "")
                        } else if (info.buttonType == 2) {
                            //2 退货 -  填写物流
                            showLogisticsDialog(orderRefundId)
                        }
                    }
                }
            }

            setOnLoadMoreListener(this@AfterSalesServiceActivity, recycler_view)

        }
        // This listener is what actually requests the next page. onLoadMoreRequested only reports
        // the end or failure states.
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个可见的ItemPosition
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                        // Subtracting one accounts for the footer row, so the check matches when
                        // the last item before the footer is the last one visible.
                        val itemCount = mAdapter.itemCount - 1 //减掉尾部
                        if (lastVisibleItemPosition == itemCount && !mLoading) {
                            //加载更多状态分为三种：成功，失败和加载更多（因为它是自动触发的，所以我们无法准确知道它的状态）
                            if (!mLoadMoreFail) {
                                if (!mLoadMoreEnd) {
                                    mLoading = true
                                    page++
                                    mPresenter.refundList(page,BasePresenter.LOAD_MORE)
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

    /**
     * The adapter calls this when its load-more view appears. No request is sent here.
     */
    override fun onLoadMoreRequested() {
        //加载更多状态分为三种：成功，失败和加载更多（因为它是自动触发的，所以我们无法准确知道它的状态）
        if (!mLoadMoreFail) {   //现在的状态是成功，或者其他状态，我们并不关心他
            if (mLoadMoreEnd) {
                mAdapter.loadMoreEnd()
            }

        } else {
            mLoadMoreFail = false
            mAdapter.loadMoreFail()
        }
    }

    /**
     * Filled by getlogisticsCompany. The dialog's spinner positions map directly to indices in
     * this list.
     */
    private val gisticsCompanys by lazy { mutableListOf<GisticsCompany.DataBean>() }

    /**
     * 填写物流dialog
     */
    private fun showLogisticsDialog(orderRefundId: Int) {
        val dialog = MidDialog(this, R.layout.dialog_logistics)
        dialog.show()
        val spinner = dialog.findViewById(R.id.spinner) as AppCompatSpinner
        val et_code = dialog.findViewById(R.id.et_code) as EditText
        (dialog.findViewById(R.id.tv_cancel) as TextView).onClick {
            dialog.dismiss()
        }

        // With no companies loaded yet, the OK button gets no handler and a new fetch starts, so
        // the dialog can be filled the next time it opens.
        if (gisticsCompanys.isNotEmpty()) {
            val strs = arrayOfNulls<String>(gisticsCompanys.size)
            gisticsCompanys.indices.forEach { strs[it] = gisticsCompanys[it].companyName }

            spinner.adapter = LogisticsSpinnerAdapter(this, strs)

            (dialog.findViewById(R.id.tv_ok) as TextView).onClick {
                val expressCompany = spinner.selectedItem as String
                // The spinner's position indexes gisticsCompanys because strs was built from it in
                // the same order.
                val codeNum = gisticsCompanys[spinner.selectedItemPosition].companyCode
                val orderTrackingNumber = et_code.text.toString()
                // The dialog stays open until a tracking number is entered.
                if ((orderTrackingNumber.isEmpty())) {
                    showToast("请输入快递单号")
                    return@onClick
                }
                dialog.dismiss()
                showDelayDialog()
                // Status 2 sends the company name, the tracking number and the company code.
                mPresenter.updateRefund(orderRefundId, 2, expressCompany, orderTrackingNumber, codeNum)
            }
        } else {
            getlogisticsCompany()
        }
    }

    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mAdapter
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_after_sales_service_empty, null))

    }

    override fun getLayoutRes() = R.layout.activity_after_sales_service

    /**
     * 退款返回
     */
    override fun onRefresh(data: List<RefundInfo>?) {
        // A fresh load replaces the list instead of appending to it.
        mData.clear()
        refreshList(data)
    }

    /**
     * 售后列表 加载更多
     */
    override fun onLoadMore(data: List<RefundInfo>?) {
        mLoading = false
        refreshList(data)
    }

    /**
     * 列表加载失败
     */
    override fun onLoadFail() {
        // page is rolled back only when a load-more was in flight. For example, a failure of the
        // page-3 request returns page to 2, while a failed initial load leaves page at 1.
        if (mLoading) page--
        mLoading = false
        mLoadMoreFail = true
    }

    /**
     * 刷新数据
     */
    private fun refreshList(data: List<RefundInfo>?) {
        hideDelayDialog()
        //判断返回的数量是否小于十条

        if (data == null) {
            mLoadMoreEnd = true
            mAdapter.loadMoreEnd()
        }
        data?.let {
            // Pages hold 10 records, so a shorter page is the last. For example, 7 items sets the
            // end flag, but the items are still appended.
            if (it.size < 10) {
                mLoadMoreEnd = true
                mAdapter.loadMoreEnd()
            }
            mData.addAll(data)
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 更新退款返回
     */
    override fun onUpdateResponse(isSuccess: Boolean, msg: String) {
        hideDelayDialog()
        if (isSuccess) {
            // The loading dialog is reopened for the reload, and refreshList hides it again once
            // the list returns.
            showDelayDialog()
            //重新刷新
            page = 1
            // Clearing the end flag lets paging continue after the reload. onRefresh then clears
            // mData before adding the new first page.
            mLoadMoreEnd = false
            Global.showToast(msg)
            mPresenter.refundList(page,BasePresenter.INIT_DATA)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is told the view is going away after the activity's own teardown.
        mPresenter.destroyView()
    }
}
