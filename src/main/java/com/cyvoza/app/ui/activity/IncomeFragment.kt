/*
 * Shows a paged list of income or goods-payment records, in one of two modes chosen by the
 * "operationType" argument. The mode sets the colours, the title, the tab set and which withdrawal
 * screen opens. Every reload resets page to 1 and calls getBankData with the current tab index,
 * page, load mode and operationType. Results come back through the BankView callbacks, which fill
 * the shared mData list behind the adapter. The load-more and failure paths keep page in step with
 * what was actually loaded.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.BankInfo
import com.cyvoza.app.presenter.impl.BankPresenter
import com.cyvoza.app.statusbar.UltimateBarUtils
import com.cyvoza.app.ui.adapter.MoneyManagementAdapter
import com.cyvoza.app.ui.view.BankView
import com.cyvoza.app.ui.widget.FixLinearLayoutManager
import com.cyvoza.app.utils.Utils

import kotlinx.android.synthetic.main.fragment_income.*

/**
 * 收益管理 / 货款提现管理
 */
class IncomeFragment : BaseFragment(),BankView{
    // The selected tab's position, sent as the record type. The same index means different tabs
    // per mode: 0 is "全部" in mode 1 but "提现" otherwise.
    private var mType = 0
    // Used as the toolbar title, not for logging. initListener reads it, so the title is
    // mode-specific only when initView has already assigned it.
    private var TAG = "收益管理"
    private val mPresenter: BankPresenter by lazy { BankPresenter(this) }
    private val mData by lazy { ArrayList<BankInfo.ListBean>() }
    private val mAdapter by lazy { MoneyManagementAdapter(R.layout.item_money_management, mData) }
    // One-based page number of the last requested page.
    private var page = 1
    // Request and result codes; onFragmentResult reloads only when both match.
    private val TO_EDIT = 1
    private val FROM_EDIT = 2
    // Skips the first onSupportVisible, because initData already loads page 1 then.
    private var isFirstTime = true
    // 1 selects income mode; any other value selects goods-payment mode. It defaults to 1 when the
    // argument is absent.
    var operationType = 1
    override fun getLayoutRes(): Int = R.layout.fragment_income
    companion object {
        fun newInstance(args: Bundle? = null): IncomeFragment {
            val fragment = IncomeFragment()
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }
    override fun initView() {
       arguments?.apply {
           operationType=getInt("operationType", 1)
       }
        if (operationType==1){
            TAG = "收益管理"
            tv_tips.text = "可提现金额（元）"
            ll_top_amount.setBackgroundResource(R.color.color_FF7880)
            top_view.setBackgroundResource(R.color.color_FF7880)
            tv_audit_amount.setBackgroundResource(R.color.color_F05E67)
            toolbar.setColor(resources.getColor(R.color.color_FF7880))
        }else{
            TAG = "货款提现管理"
            tv_tips.text = "可提货款金额（元）"
            ll_top_amount.setBackgroundResource(R.color.color_FF9278)
            top_view.setBackgroundResource(R.color.color_FF9278)
            tv_audit_amount.setBackgroundResource(R.color.color_EE7255)
            toolbar.setColor(resources.getColor(R.color.color_FF9278))
        }
        // Makes the coloured strip exactly as tall as the status bar, so the mode colour extends
        // under it.
        top_view.layoutParams=LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,UltimateBarUtils.getStatusBarHeight(baseActivity))
        initRecyclerView()
        initTab()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = FixLinearLayoutManager(baseActivity)
        recyclerView.adapter = mAdapter
    }

    private fun initTab() {
        if (operationType==1){
            tabs.addTab(tabs.newTab().setText("全部"))
            tabs.addTab(tabs.newTab().setText("提现"))
            tabs.addTab(tabs.newTab().setText("佣金"))
            tabs.addTab(tabs.newTab().setText("其它"))
        }else{
            tabs.addTab(tabs.newTab().setText("提现"))
            tabs.addTab(tabs.newTab().setText("收回货款"))
            tabs.addTab(tabs.newTab().setText("其它"))
        }
    }

    override fun initData() {
        showDelayDialog()
        page = 1
        mPresenter.getBankData(mType, page, BasePresenter.INIT_DATA,operationType)
    }

    override fun initListener() {
        toolbar.setOnBackClickListener {
            pop()
        }
        toolbar.setTitle(TAG)

        with(Utils) {
            tv_with_drawal.setOnSingleClickListener {
                showDelayDialog()
                if (operationType==1)
                    start(WithdrawalFragment())
                else start(WithdrawalFragment2())
            }
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }

            // Switching tabs restarts from page 1 with the new index as type.
            override fun onTabSelected(p0: TabLayout.Tab) {
                val index = p0.position
                showDelayDialog()
                page = 1
                mType = index
                mPresenter.getBankData(mType, page, BasePresenter.INIT_DATA,operationType)
            }

        })
        refreshLayout.setOnRefreshListener {
            page = 1
            mPresenter.getBankData(mType, page, BasePresenter.INIT_DATA,operationType)
        }
        refreshLayout.setOnLoadMoreListener {
            // page is advanced before the request; a failed load-more rolls it back.
            page++
            mPresenter.getBankData(mType, page, BasePresenter.LOAD_MORE,operationType)
        }
    }

    // Each return to this fragment after the first, for example from the withdrawal screen,
    // reloads page 1 of the current tab.
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (!isFirstTime) {
            page = 1
            mPresenter.getBankData(mType, page, BasePresenter.INIT_DATA, operationType)
        }
        isFirstTime = false
    }

    // Clears before appending, so a reload replaces the list. Empty amounts show as "0.00" and
    // "0".
    override fun onRefresh(data: BankInfo?) {
        mData.clear()
        refreshList(data?.list)
        if (!isDestroy){
            tv_price.text =if (TextUtils.isEmpty(data?.useAmount)) "0.00" else data?.useAmount
            tv_audit_amount .text ="待审核金额：¥${if (TextUtils.isEmpty(data?.auditAmount)) "0" else data?.auditAmount }"
        }

    }

    override fun onLoadMore(data: BankInfo?) {
        refreshList(data?.list)
    }

    override fun onLoadFail() {
        // Never drops below 1. For example, a failed load-more of page 3 returns page to 2, so the
        // next load-more asks for 3 again.
        if (page > 1) page--
        if (isDestroy)return
        dismissDelayDialog()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }
    private fun refreshList(data: List<BankInfo.ListBean>?) {
        if (isDestroy) return
        dismissDelayDialog()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        data?.let {
            // Load-more stays on only after a full page of exactly 10 items; 7 items disables it.
            // A null list leaves the setting unchanged.
            refreshLayout.setEnableLoadMore(it.size == 10)
            mData.addAll(it)
        }
        // Shows the empty placeholder instead of the list when nothing has been loaded.
        if (mData.isEmpty()){
            recyclerView.visibility=View.GONE
            ll_empty.visibility=View.VISIBLE
        }else{
            recyclerView.visibility=View.VISIBLE
            ll_empty.visibility=View.GONE
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode==TO_EDIT&&resultCode==FROM_EDIT){
            initData()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Informs the presenter the view is gone; callbacks arriving later are guarded by the
        // isDestroy checks.
        mPresenter.destroyView()
    }
}
