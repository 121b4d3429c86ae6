/*
 * Shows the account's usable and audited amounts and a paged list of bank records filtered by tab,
 * and opens a withdrawal screen. A first load (initData or a tab change) resets page to 1 and asks
 * BankPresenter with INIT_DATA, and scrolling to the end asks with LOAD_MORE. The presenter
 * answers through onRefresh, onLoadMore or onLoadFail, and the first two feed refreshList, which
 * fills mData and tells the adapter whether more pages remain. page and mType are shared by the
 * loaders and these callbacks, so each request uses the latest tab and page.
 */
package com.cyvoza.app.ui.activity

import android.content.Intent
import android.os.Build
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.BankInfo
import com.cyvoza.app.presenter.impl.BankPresenter
import com.cyvoza.app.ui.adapter.MoneyManagementAdapter
import com.cyvoza.app.ui.view.BankView
import kotlinx.android.synthetic.main.activity_money_management.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

/**
 * 资金管理界面
 */
class MoneyManagementActivity : BaseActivity(), BankView {

    private val fragmentList: MutableList<Fragment> = arrayListOf()
    /**
     * Page number sent to the presenter: set to 1 by each first load, raised by load-more and
     * lowered by a failure, but never below 1.
     */
    private var page = 1
    /**
     * Request code for the withdrawal screen; FROM_EDIT is the result code that makes this screen
     * reload.
     */
    private val TO_EDIT = 1
    private val FROM_EDIT = 2
    /**
     * Position of the selected tab, 0 to 3 in the order initTab adds them, passed as the type to
     * every request.
     */
    private var mType = 0

    private var mLoadMoreEnd = false
    private var mLoadMoreFail = false
    private val TAG = "资金管理"


    override fun initView() {
        mImmersionBar
                .statusBarView(top_view)
                .init()
        initFragment()
        initTab()
        initRecyclerView()
    }

    private val mPresenter: BankPresenter by lazy {
        BankPresenter(this)
    }

    private val mData by lazy { arrayListOf<BankInfo.ListBean>() }

    private val mAdapter by lazy {
        MoneyManagementAdapter(R.layout.item_money_management, mData)
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        // The end of the list asks for the next page; a failed one steps back to be asked again.
        mAdapter.setOnLoadMoreListener({
            page++
            mPresenter.getBankData(mType, page, BasePresenter.LOAD_MORE)
        }, recyclerView)
    }

    private fun initTab() {
        tabs.addTab(tabs.newTab().setText("全部"))
        tabs.addTab(tabs.newTab().setText("提现"))
        tabs.addTab(tabs.newTab().setText("佣金"))
        tabs.addTab(tabs.newTab().setText("其他"))
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_money_management
    }


    /**
     * Also runs after a successful withdrawal, reloading page 1 of the current tab.
     */
    override fun initData() {
        showDelayDialog()
        page = 1
        mPresenter.getBankData(mType, page, BasePresenter.INIT_DATA)
    }

    override fun initListener() {
        ll_back.onClick { finish() }
        // Tapping the detail label hides the label and shows the status-bar spacer, the tabs and
        // the list.
        tv_money_detail.onClick {
            initStatusBar()
            tv_money_detail.visibility = View.GONE
            tabs.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
        }
        tv_with_drawal.onClick {
            val money = tv_price.text.toString()
            // The shown usable amount goes to the withdrawal screen as the "MONEY" extra.
            startActivityForResult<WithdrawalActivity>(TO_EDIT, "MONEY" to money)
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // A new tab starts again from page 1 with its own type, and onRefresh clears the old
            // rows.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                showDelayDialog()
                page = 1
                mType = position
                mPresenter.getBankData(mType, page, BasePresenter.INIT_DATA)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }

    private fun initFragment() {
    }
    private fun initStatusBar() {
        // Only from KITKAT on is the spacer shown and set to the status bar height; setting
        // layoutParams again makes the view apply the new height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view_status_bar.visibility = View.VISIBLE
            val height = Global.getStatusBarHeight(this)
            view_status_bar.layoutParams.height = height
            view_status_bar.layoutParams = view_status_bar.layoutParams
        }
    }

    class ViewPagerAdapter(fm: FragmentManager?, var list: MutableList<Fragment>, val titles: Array<String>) :
            FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Falls back to the default title when titles is too short, e.g. three titles and position
        // 3.
        return if (titles.size > position) {
            titles[position]
        } else {
            super.getPageTitle(position)
        }
    }
}

    /**
     * Clears before appending, so a first load replaces the list; an empty amount shows "0.00",
     * e.g. a missing auditAmount shows "0.00元".
     */
    override fun onRefresh(data: BankInfo?) {
        mData.clear()
        refreshList(data?.list)
        tv_price.text = (if (TextUtils.isEmpty(data?.useAmount)) "0.00" else data?.useAmount).toString()
        tv_audit_amount.text = (if (TextUtils.isEmpty(data?.auditAmount)) "0.00" else data?.auditAmount).toString() +"元"
    }

    /**
     * Appends to the current rows without clearing them.
     */
    override fun onLoadMore(data: BankInfo?) {
        refreshList(data?.list)
    }

    override fun onLoadFail() {
        hideDelayDialog()
        mLoadMoreFail = true
        // E.g. a failed page 3 sets page to 2, so the next scroll asks for page 3 again; a failed
        // page 1 stays at 1.
        if (page > 1) page--
        mAdapter.loadMoreFail()
    }

    private fun refreshList(data: List<BankInfo.ListBean>?) {
        hideDelayDialog()

        // A missing list ends paging as an empty last page would.
        if (data == null) {
            mLoadMoreEnd = true
            mAdapter.loadMoreEnd()
        }
        if (data != null) {
            // fewer than a full page means there is nothing more to load
            if (data.size < 10) {
                mLoadMoreEnd = true
                mAdapter.loadMoreEnd()
            } else {
                mAdapter.loadMoreComplete()
            }
            mData.addAll(data)
        }
        // Redraws after every response, even when nothing was added.
        mAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other results, such as backing out of the withdrawal, do not reload.
        if (requestCode == TO_EDIT && resultCode == FROM_EDIT) {
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter drop its view so later responses do not reach a destroyed screen.
        mPresenter.destroyView()
    }
}
