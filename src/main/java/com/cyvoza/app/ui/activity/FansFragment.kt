/*
 * Shows the current user's fans in a paged list with tab-style filter and sort controls, and lets
 * the user confirm opening VIP for one fan. initData and every tab click send fansList with the
 * current mType and page, and tab clicks first clear the list. The presenter answers through
 * onRefresh, onLoadMore or onLoadFail. The first two funnel into refreshList, which stops the
 * loading indicators, appends rows and switches between the list and the empty view. mType, page
 * and mData are shared by all these paths, and mData is the same list the adapter displays.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AgentQuotaDescInfo
import com.cyvoza.app.modle.bean.FansInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.presenter.impl.FansPresenter
import com.cyvoza.app.ui.adapter.FansAdapter
import com.cyvoza.app.ui.view.FansView
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_fans.*

/**
 * 粉丝
 */
class FansFragment : BaseFragment(), FansView {

    // Query code passed to fansList. The all tab sets 0 and the zhiyao tab sets 7. Each sort tab
    // toggles between a pair of codes: 1/2, 3/4 or 5/6.
    private var mType = 0
    private var mOpenVipInfo: FansInfo? = null
    // Used only as the toolbar title.
    private val TAG = "粉丝"
    internal val mPresenter: FansPresenter by lazy { FansPresenter(this) }
    // This same list instance is handed to the adapter, so every change to it must be followed by
    // an adapter notify call.
    private val mData: MutableList<FansInfo> by lazy { mutableListOf<FansInfo>() }
    private val mAdapter: FansAdapter by lazy { FansAdapter(R.layout.item_fans, mData) }
    // Last page that loaded successfully. It is reset to 1 on a tab change or pull-to-refresh, and
    // advances only in onLoadMore.
    private var page = 1

    override fun getLayoutRes(): Int {
        return R.layout.activity_fans
    }

    override fun initView() {
        super.initView()
        toolbar.setOnBackClickListener { _view -> pop() }
        toolbar.setTitle(TAG)
        initRecyclerView()
    }

    // Two independent requests start here. The delay dialog is dismissed by the list callbacks
    // (refreshList or onLoadFail), not by the quota callback.
    override fun initData() {
        showDelayDialog()
        mPresenter.fansList(mType, page, BasePresenter.INIT_DATA)
        mPresenter.agentQuotaDesc()
    }

    private fun initRecyclerView() {
        //加载布局管理器
        recycler_view.layoutManager = LinearLayoutManager(baseActivity)
        recycler_view.adapter = mAdapter
    }

    override fun initListener() {

        // Opens the invite page in a web fragment, passing its address under the "URL" bundle key.
        tv_invite.setOnSingleClickListener {
            val bundle = Bundle()

            bundle.putString("URL", HttpApis.MEMBER_INVITE_VIP)

            baseActivity.start(SpecWebFragment.newInstance(bundle))
        }

        // Selecting the all tab highlights it and resets every sort arrow to the neutral image, so
        // no sort direction stays shown.
        ll_all.setOnSingleClickListener {

            mType = 0
            tv_all.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            all_tab.visibility = View.VISIBLE
            zhiyao_tab.visibility = View.INVISIBLE
            aggregate_tab.visibility = View.INVISIBLE
            create_date_tab.visibility = View.INVISIBLE
            last_login_time_tab.visibility = View.INVISIBLE
            tv_zhiyao.setTextColor(Global.getColor(R.color.color_999999)!!)

            tv_aggregate.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_aggregate.setImageResource(R.mipmap.arrow_both_normal)
            tv_create_date.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_create_date.setImageResource(R.mipmap.arrow_both_normal)
            tv_last_login_time.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_last_login.setImageResource(R.mipmap.arrow_both_normal)
            showDelayDialog()

            page = 1
            // Old rows are dropped and the adapter notified before the request, so rows from the
            // previous filter are not shown while the new one loads.
            mData.clear()
            mAdapter.notifyDataSetChanged()
            mPresenter.fansList(mType, page, BasePresenter.INIT_DATA)

        }

        // Same reset as the all tab, but with query code 7 and the zhiyao tab highlighted.
        ll_zhiyao.setOnSingleClickListener {

            mType = 7
            all_tab.visibility = View.INVISIBLE
            zhiyao_tab.visibility = View.VISIBLE
            aggregate_tab.visibility = View.INVISIBLE
            create_date_tab.visibility = View.INVISIBLE
            last_login_time_tab.visibility = View.INVISIBLE
            tv_zhiyao.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)
            tv_all.setTextColor(Global.getColor(R.color.color_999999)!!)

            tv_aggregate.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_aggregate.setImageResource(R.mipmap.arrow_both_normal)
            tv_create_date.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_create_date.setImageResource(R.mipmap.arrow_both_normal)
            tv_last_login_time.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_last_login.setImageResource(R.mipmap.arrow_both_normal)
            showDelayDialog()

            page = 1
            mData.clear()
            mAdapter.notifyDataSetChanged()
            mPresenter.fansList(mType, page, BasePresenter.INIT_DATA)
        }

        ll_aggregate.setOnSingleClickListener {
            tv_aggregate.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)

            // Any mType other than 1, including 2, selects 1 with the rise arrow; only 1 switches
            // to 2. For example, from 0 a tap gives 1, a second tap gives 2, and a third gives 1
            // again.
            if (mType != 1) {
                iv_aggregate.setImageResource(R.mipmap.arrow_price_rise)
                mType = 1
            } else {
                iv_aggregate.setImageResource(R.mipmap.arrow_price_decline)
                mType = 2
            }
            all_tab.visibility = View.INVISIBLE
            zhiyao_tab.visibility = View.INVISIBLE
            aggregate_tab.visibility = View.VISIBLE
            create_date_tab.visibility = View.INVISIBLE
            last_login_time_tab.visibility = View.INVISIBLE
            tv_all.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_zhiyao.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_create_date.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_create_date.setImageResource(R.mipmap.arrow_both_normal)
            tv_last_login_time.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_last_login.setImageResource(R.mipmap.arrow_both_normal)
            showDelayDialog()

            page = 1
            mData.clear()
            mAdapter.notifyDataSetChanged()
            mPresenter.fansList(mType, page, BasePresenter.INIT_DATA)
        }

        ll_create_date.setOnSingleClickListener {
            tv_create_date.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)

            // Same toggle as the aggregate tab with codes 3 and 4: from 4 or any other tab a tap
            // gives 3, and from 3 it gives 4.
            if (mType != 3) {
                iv_create_date.setImageResource(R.mipmap.arrow_price_rise)
                mType = 3
            } else {
                iv_create_date.setImageResource(R.mipmap.arrow_price_decline)
                mType = 4
            }
            all_tab.visibility = View.INVISIBLE
            zhiyao_tab.visibility = View.INVISIBLE
            aggregate_tab.visibility = View.INVISIBLE
            create_date_tab.visibility = View.VISIBLE
            last_login_time_tab.visibility = View.INVISIBLE
            tv_all.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_zhiyao.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_aggregate.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_aggregate.setImageResource(R.mipmap.arrow_both_normal)
            tv_last_login_time.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_last_login.setImageResource(R.mipmap.arrow_both_normal)
            showDelayDialog()

            page = 1
            mData.clear()
            mAdapter.notifyDataSetChanged()
            mPresenter.fansList(mType, page, BasePresenter.INIT_DATA)
        }

        ll_last_login_time.setOnSingleClickListener {
            tv_last_login_time.setTextColor(Global.getColor(R.color.color_FE3E4B)!!)

            // Same toggle with codes 5 and 6 for last login time.
            if (mType != 5) {
                iv_last_login.setImageResource(R.mipmap.arrow_price_rise)
                mType = 5
            } else {
                iv_last_login.setImageResource(R.mipmap.arrow_price_decline)
                mType = 6
            }
            all_tab.visibility = View.INVISIBLE
            zhiyao_tab.visibility = View.INVISIBLE
            aggregate_tab.visibility = View.INVISIBLE
            create_date_tab.visibility = View.INVISIBLE
            last_login_time_tab.visibility = View.VISIBLE
            tv_all.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_zhiyao.setTextColor(Global.getColor(R.color.color_999999)!!)
            tv_aggregate.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_aggregate.setImageResource(R.mipmap.arrow_both_normal)
            tv_create_date.setTextColor(Global.getColor(R.color.color_999999)!!)
            iv_create_date.setImageResource(R.mipmap.arrow_both_normal)
            showDelayDialog()

            page = 1
            mData.clear()
            mAdapter.notifyDataSetChanged()
            mPresenter.fansList(mType, page, BasePresenter.INIT_DATA)
        }

        // Only the send-invite button inside a row is handled; other child clicks are ignored.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_send_invite -> {
                    val info = adapter.getItem(position) as FansInfo
                    // The first handler just closes the dialog; the second sends the open-VIP
                    // request for this row's fan.
                    baseActivity.showBackDialog("确定是否帮粉丝【" + info.nickName + "】开通VIP代言人身份？", "再想想", "确定开通", { view, baseDialog -> baseDialog.dismiss() }, { view, baseDialog ->
                        showDelayDialog()
                        // Saved so onOpenVip knows which fan to drop; only one open-VIP request is
                        // tracked at a time, and a second confirm overwrites it.
                        mOpenVipInfo = info

                        mPresenter.openVip(info.userId)

                        baseDialog.dismiss()
                    })

                }
            }
        }

        // Pull-to-refresh keeps the current rows on screen and shows no delay dialog; onRefresh
        // clears them only when new data arrives.
        refreshLayout.setOnRefreshListener {
            page = 1
            mPresenter.fansList(mType, page, BasePresenter.INIT_DATA)
        }
        refreshLayout.setOnLoadMoreListener {
            // The next page is requested and the page is advanced only in onLoadMore, so a
            // failed load-more retries the same page on the next attempt.
            mPresenter.fansList(mType, page + 1, BasePresenter.LOAD_MORE)
        }
    }

    // Replaces the list contents, as opposed to onLoadMore, which appends.
    override fun onRefresh(data: List<FansInfo>?) {
        mData.clear()
        refreshList(data)
    }

    override fun onLoadMore(data: List<FansInfo>?) {
        // Advances page only on success. For example, with page at 1, load-more asks for 2, and
        // page becomes 2 only here.
        page++
        refreshList(data)
    }

    // Once the fragment is destroyed, late results are ignored so no views are touched.
    override fun onLoadFail() {
        if (!isDestroy) {
            dismissDelayDialog()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }

    // On failure, only the dialog is closed and the message shown.
    override fun onOpenVip(isSuccess: Boolean, msg: String) {
        if (isSuccess) {
            // The fan captured when the open-VIP dialog was confirmed is looked up again, since the
            // list may have been cleared or reloaded before this callback arrives.
            val index = mData.indexOfFirst { it.userId == mOpenVipInfo?.userId }
            // indexOfFirst gives -1 when the fan is no longer in mData, for example after a tab
            // switch cleared it; nothing is removed then.
            if (index >= 0) {
                mData.removeAt(index)
                mAdapter.notifyItemRemoved(index)
            }
        }
        dismissDelayDialog()
        showToast(msg)
    }

    // A null response leaves tv_remind as it was.
    override fun onAgentQuotaDesc(agentQuotaDescInfo: AgentQuotaDescInfo?) {
        if (agentQuotaDescInfo != null) {
            if (agentQuotaDescInfo.isView) {
                tv_remind.visibility = View.VISIBLE
                tv_remind.text = agentQuotaDescInfo.agentQuotaDesc
            } else {
                tv_remind.visibility = View.GONE
            }
        }
    }


    // Shared end step for both success callbacks: it ends both refresh animations, whichever one
    // was running, then applies the new rows.
    private fun refreshList(data: List<FansInfo>?) {
        if (!isDestroy) {
            dismissDelayDialog()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            data?.let {
                // Load-more stays enabled only when exactly 10 rows came back, so a page of 10 is
                // treated as full. For example, 7 rows disable it and 10 rows keep it on. A final
                // page of exactly 10 therefore leads to one more request, which returns fewer
                // rows.
                refreshLayout.setEnableLoadMore(it.size == 10)
                mData.addAll(data)
            }
            // This runs even when data is null, so a refresh whose list was cleared but which got
            // no data shows the empty view.
            if (mData.isEmpty()) {
                recycler_view.visibility = View.GONE
                ll_empty.visibility = View.VISIBLE
            } else {
                recycler_view.visibility = View.VISIBLE
                ll_empty.visibility = View.GONE
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    // Detaches the presenter from this view after the base teardown.
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroyView()
    }
}
