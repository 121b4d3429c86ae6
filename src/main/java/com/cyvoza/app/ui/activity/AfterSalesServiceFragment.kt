/*
 * Shows a paged list of refund (after-sales) records and lets the user open a record's details or
 * act on it through its state button. Loading and updates go through AfterSalesServicePresenter,
 * which reports back via onRefresh, onLoadMore, onLoadFail and onUpdateResponse. The page counter
 * is shared between the refresh and load-more listeners and those callbacks. Logistics companies
 * are fetched at start and cached for the return-shipment dialog, which fetches them again if the
 * cache is still empty. After any successful update the list reloads from page 1.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GisticsCompany
import com.cyvoza.app.modle.bean.RefundInfo
import com.cyvoza.app.presenter.impl.AfterSalesServicePresenter
import com.cyvoza.app.ui.adapter.AfterSalesServiceAdapter
import com.cyvoza.app.ui.adapter.LogisticsSpinnerAdapter
import com.cyvoza.app.ui.view.AfterSalesServiceView
import com.cyvoza.app.ui.widget.MidDialog
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

import kotlinx.android.synthetic.main.activity_after_sales_service.*

class AfterSalesServiceFragment : BaseFragment(),
    AfterSalesServiceView {

    override fun getLayoutRes(): Int = R.layout.activity_after_sales_service
    companion object {
        fun newInstance(args: Bundle? = null): AfterSalesServiceFragment {
            val fragment = AfterSalesServiceFragment()
            // A null args becomes an empty Bundle, so the arguments?.let block in initData still
            // runs and loading starts.
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }

    // Value of the "FROM" argument, default 0, passed unchanged to every refundList call.
    private var from = 0
    private val TAG = "售后服务"
    private val mPresenter by lazy { AfterSalesServicePresenter(this) }
    private val mData by lazy { mutableListOf<RefundInfo>() }
    private val mAdapter by lazy { AfterSalesServiceAdapter(R.layout.item_after_sales_service, mData) }
    // The page counter starts at 1. It is incremented before a load-more request and decremented
    // in onLoadFail when above 1, so a failed load-more retries the same page next time.
    private var page = 1
    override fun initView() {
        super.initView()
        toolbar.setOnBackClickListener {
            pop()
        }
        toolbar.setTitle(TAG)
        initRecyclerView()
    }

    override fun initData() {
        arguments?.let {
            from = it.getInt("FROM", 0)
            getlogisticsCompany()
            mPresenter.refundList(page, BasePresenter.INIT_DATA, from)
        }
    }

    fun getlogisticsCompany(){
        // An empty result leaves the cached list as it was, and request errors are ignored.
        HttpService.getlogisticsCompany(object : HoCallback<List<GisticsCompany.DataBean>>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<GisticsCompany.DataBean>>) {
                val list = response.data!!
                if (list.isNotEmpty()) {
                    gisticsCompanys.clear()
                    gisticsCompanys.addAll(list)
                }
            }

            override fun onRequestError(code: String) {

            }
        })
    }
    override fun initListener() {
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as RefundInfo
            val refundId = data.orderRefundId
            when (view.id) {
                R.id.tv_detail -> {
                    val bundle = Bundle()
                    bundle.putInt("REFUND_ID", refundId)
                    bundle.putString("type", "AfterSalesServiceFragment")
                    baseActivity.start(AfterDetailsFragment.newInstance(bundle))
                }
                R.id.tv_state_btn -> {
                    // buttonType 1 sends status 4 with empty logistics fields. buttonType 2 opens
                    // the shipment dialog, and any other value does nothing.
                    if (data.buttonType == 1) {
                        showDelayDialog()
                        mPresenter.updateRefund(refundId, 4, "", "", "")
                    } else if (data.buttonType == 2) {
                        //回寄快递
                        showLogisticsDialog(refundId)
                    }
                }
            }
        }

        refreshLayout.setOnRefreshListener {
            // Back to the first page; onRefresh clears mData before adding the new items.
            page = 1
            mPresenter.refundList(page, BasePresenter.INIT_DATA, from)
        }

        refreshLayout.setOnLoadMoreListener {
            // The page is advanced before the request, and onLoadFail rolls it back if the request
            // fails.
            page++
            mPresenter.refundList(page, BasePresenter.LOAD_MORE, from)
        }
    }
    // Filled by getlogisticsCompany. Spinner positions map one-to-one to this list's indices,
    // which the confirm handler relies on to read companyCode.
    private val gisticsCompanys by lazy { mutableListOf<GisticsCompany.DataBean>() }
    private fun showLogisticsDialog(refundId: Int) {
        val dialog = MidDialog(baseActivity, R.layout.dialog_logistics)
        dialog.show()
        val spinner = dialog.findViewById<View>(R.id.spinner) as AppCompatSpinner
        val etCode = dialog.findViewById<View>(R.id.et_code) as EditText

        dialog.findViewById<TextView>(R.id.tv_cancel).setOnSingleClickListener {
            dialog.dismiss()
        }

        // With an empty cache the dialog shows no choices and has no confirm handler. A fresh
        // fetch starts so that a later opening can fill the spinner.
        if (gisticsCompanys.isNotEmpty()) {
            val companys = arrayOfNulls<String>(gisticsCompanys.size)
            for (i in gisticsCompanys.indices) {
                companys[i] = gisticsCompanys[i].companyName
            }
            spinner.adapter = LogisticsSpinnerAdapter(baseActivity, companys)

            // The confirm listener is attached only when the company list is non-empty.
            dialog.findViewById<TextView>(R.id.tv_ok).setOnSingleClickListener {
                // The spinner items are the company names, so the selected item is read as a
                // String.
                val logistics = spinner.selectedItem as String
                val logistics_code = gisticsCompanys[spinner.selectedItemPosition].companyCode
                val number = etCode.text.toString()
                if (number.isEmpty()) {
                    showToast("请输入快递单号")
                    return@setOnSingleClickListener
                }
                dialog.dismiss()
                showDelayDialog()
                // Status 2 carries the chosen company name, the tracking number and the company
                // code.
                mPresenter.updateRefund(refundId, 2, logistics, number, logistics_code)
            }
        } else {
            getlogisticsCompany()
        }
    }

    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(baseActivity)
        recycler_view.adapter = mAdapter
        // The adapter's empty view is set here, while refreshList switches ll_empty and the list
        // visibility separately.
        mAdapter.emptyView = LayoutInflater.from(baseActivity).inflate(R.layout.view_after_sales_service_empty, null)
    }

    override fun onRefresh(data: List<RefundInfo>?) {
        mData.clear()
        refreshList(data)
    }

    override fun onLoadMore(data: List<RefundInfo>?) {
        refreshList(data)
    }

    private fun refreshList(data: List<RefundInfo>?) {
        // Callbacks that arrive after the view is destroyed are dropped, because the synthetic
        // view references can no longer be used.
        if (isDestroy) return

        dismissDelayDialog()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()

        data?.let {
            // only a full page of 10 items may have more after it
            refreshLayout.setEnableLoadMore(it.size == 10)
            mData.addAll(it)
        }

        if (mData.isEmpty()) {
            recycler_view.visibility = View.GONE
            ll_empty.visibility = View.VISIBLE
        } else {
            recycler_view.visibility = View.VISIBLE
            ll_empty.visibility = View.GONE
            mAdapter.notifyDataSetChanged()
        }
    }
    override fun onLoadFail() {
        // The counter is rolled back before the destroy check, so it stays in step even when the
        // view is gone.
        if (page > 1) page--
        if (isDestroy) return
        dismissDelayDialog()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun onUpdateResponse(isSuccess: Boolean, msg: String) {
        dismissDelayDialog()
        // On failure only the progress dialog is closed and msg is not shown. On success a new
        // progress dialog covers the reload, and refreshList or onLoadFail closes it.
        if (isSuccess) {
            showDelayDialog()
            page = 1
            Global.showToast(msg)
            mPresenter.refundList(page, BasePresenter.INIT_DATA, from)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this view from the presenter so that later results are not delivered to it.
        mPresenter.destroyView()
    }
}
