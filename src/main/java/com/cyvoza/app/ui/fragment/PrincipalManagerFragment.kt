/*
 * Displays a paged list of principal records under a summary of balance, frozen amount and total
 * sold, with all data coming from the presenter through onGetPrincipalList. initData loads page 1
 * behind a delay dialog. Pull-to-refresh resets the page counter to 1, and load-more increments
 * it. Every response goes through the same callback, where the shared page counter decides whether
 * results replace or extend mData. The presenter's view is detached in onDestroyView.
 */
package com.cyvoza.app.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.View

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.PrincipalItem
import com.cyvoza.app.modle.bean.PrincipalList
import com.cyvoza.app.presenter.impl.PrincipalManagerPrsenter
import com.cyvoza.app.ui.adapter.PrincipalManagementAdapter
import com.cyvoza.app.ui.view.PrincipalManagerView
import com.cyvoza.app.utils.Utils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import kotlinx.android.synthetic.main.fragment_principal_manage.*

/**
 * description:本金管理
 */
class PrincipalManagerFragment : BaseFragment(), PrincipalManagerView {

    companion object {
        /**
         * The fragment always gets a non-null arguments bundle. If the caller omits "agentGrade",
         * initView reads 0 rather than keeping the field's default of 1.
         */
        fun newInstance(args: Bundle? = null) = PrincipalManagerFragment().apply {
            val bundle = args ?: Bundle()
            arguments = bundle
        }
    }

    // Used as the screen title text, not as a log tag.
    private var TAG = "累计出货"
    private var agentGrade = 1
    private var page = 1
    private val principalManagerPrsenter: PrincipalManagerPrsenter by lazy { PrincipalManagerPrsenter(this) }
    // The adapter holds this same list instance, so the callback can mutate it and call
    // notifyDataSetChanged instead of handing the adapter new data.
    private val mData: MutableList<PrincipalItem> by lazy { mutableListOf<PrincipalItem>() }
    private val mAdapter: PrincipalManagementAdapter by lazy { PrincipalManagementAdapter(R.layout.item_money_management, mData) }

    @SuppressLint("RestrictedApi")
    override fun initView() {
        super.initView()
        initRecyclerView()
        arguments?.apply {
            agentGrade = getInt("agentGrade")
        }
        ll_back.setOnSingleClickListener {
            pop()
        }
        tv_title.setText(TAG)
        refreshLayout.refreshHeader?.apply {
            setPrimaryColors(resources.getColor(R.color.color_F2F2F2), resources.getColor(R.color.color_FF333333))
        }
    }

    override fun initListener() {
        super.initListener()
        refreshLayout.setOnRefreshListener {
            page = 1
            principalManagerPrsenter.getPrincipalList(page)
        }
        refreshLayout.setOnLoadMoreListener {
            // The page is advanced before the request. A failed load-more steps it back, so
            // the next attempt asks for the same page again.
            page += 1
            principalManagerPrsenter.getPrincipalList(page)
        }
    }

    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = mAdapter
    }

    override fun initData() {
        super.initData()
        showDelayDialog()
        principalManagerPrsenter.getPrincipalList(page)
    }

    override fun onGetPrincipalList(isSuccess: Boolean, principalList: PrincipalList?) {
        // Stops responses that arrive after teardown from touching views that no longer exist.
        if (isDestroy) return
        dismissDelayDialog()
        // Both indicators are finished because a single callback serves refresh, load-more and the
        // initial load.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        if (!isSuccess || principalList == null) {
            // The list is left untouched on failure. Page 1 is never stepped below 1, so a failed
            // refresh leaves the counter at 1.
            if (page > 1) page -= 1
            return
        }
        tv_refund.apply {
            if (principalList.isRefundable) {
                visibility = View.VISIBLE
                setOnSingleClickListener {
                    showToast("货款退款请联系客服！")
                }
            } else {
                visibility = View.GONE
            }
        }
        tv_principal_balance.setText(principalList.principalBalance)
        // Only grade 3 shows the frozen row and its rule dialog. Other grades use INVISIBLE, so
        // the row keeps its space in the layout.
        if (agentGrade == 3) {
            ll_frozen.visibility = View.VISIBLE
            v_line.visibility = View.VISIBLE
            tv_principal_frozen.setText(principalList.principalFrozen)

            ll_frozen_rule.setOnSingleClickListener {
                baseActivity.showOkDialog("", principalList.principalDesc)
            }
        } else {
            ll_frozen.visibility = View.INVISIBLE
            v_line.visibility = View.INVISIBLE
        }
        tv_content_title.setText(Html.fromHtml("累计出货总计:<font color='#FF838B'>¥${Utils.doubleFromat(principalList.principalSell)}</font>"))
        // Page 1 replaces the list, and later pages append to it. For example, refreshing after
        // three pages of 20 drops all 60 items before adding the new page.
        if (page == 1)
            mData.clear()
        mData.addAll(principalList.list)
        if (mData.isNotEmpty()) {
            ll_empty.visibility = View.GONE
            recycler_view.visibility = View.VISIBLE
            mAdapter.notifyDataSetChanged()
        } else {
            ll_empty.visibility = View.VISIBLE
            recycler_view.visibility = View.GONE
        }

        // a page shorter than 20 items means there is nothing more to load
        if (principalList.list.size < 20) {
            refreshLayout.setEnableLoadMore(false)
        } else {
            refreshLayout.setEnableLoadMore(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches this view from the presenter so that later results are not delivered to a
        // destroyed fragment.
        principalManagerPrsenter.destroyView()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_principal_manage
    }
}
