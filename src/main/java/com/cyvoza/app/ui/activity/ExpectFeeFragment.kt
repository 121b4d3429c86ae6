/*
 * Shows a paged list of team orders whose kind comes from the TYPE argument, with the toolbar
 * title chosen to match. The presenter is asked for pages and answers through onRefresh,
 * onLoadMore or onLoadFail. Those callbacks stop the refresh spinners and fill the shared mData
 * list behind the adapter. Tapping a row opens OrderDetailFragment. The toolbar eye icon switches
 * the adapter's show flag.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.BasePresenter.Companion.INIT_DATA
import com.cyvoza.app.base.BasePresenter.Companion.LOAD_MORE
import com.cyvoza.app.modle.bean.OrderInfo
import com.cyvoza.app.modle.bean.TeamOrderInfo
import com.cyvoza.app.presenter.impl.ExpectFeePresenter
import com.cyvoza.app.ui.adapter.TeamOrderAdapter
import com.cyvoza.app.ui.view.ExpectFeeView
import kotlinx.android.synthetic.main.activity_expect_fee.*
import java.io.Serializable

class ExpectFeeFragment : BaseFragment(), ExpectFeeView {

    /**
     * Also serves as the title until initData replaces it according to TYPE.
     */
    private val TAG = "预计收益"
    private val mPresenter: ExpectFeePresenter by lazy { ExpectFeePresenter(this) }
    private val mData: MutableList<TeamOrderInfo> by lazy { mutableListOf<TeamOrderInfo>() }
    private val mAdapter: TeamOrderAdapter by lazy { TeamOrderAdapter(R.layout.item_team_order, mData) }
    /**
     * Holds the last page that arrived, not the last one asked for, so a failed load-more asks for
     * the same next page again.
     */
    private var page = 1
    private var mType = 1
    /**
     * Starts true to match the open-eye icon set in initView; each tap flips it.
     */
    private var mIsShow = true

    companion object {
        fun newInstance(args: Bundle?): ExpectFeeFragment {
            return ExpectFeeFragment().apply {
                // arguments is never left null, so initData always runs its first load.
                arguments = args ?: Bundle()
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_expect_fee
    }

    override fun initView() {
        super.initView()
        toolbar.setOnBackClickListener { pop() }
        toolbar.setTitle(TAG)
        toolbar.setRightFirstImageRes(R.mipmap.icon_eye_white_open)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(baseActivity)
        recyclerView.adapter = mAdapter
    }

    override fun initData() {
        arguments?.let {
            // A missing TYPE falls back to 1, which also picks the first title.
            mType = it.getInt("TYPE",1)
            (if (mType == 1) "预计收益" else "累计收益").apply {
                toolbar.setTitle(this)
            }
            showDelayDialog()
            page = 1
            mPresenter.teamList(mType, 0, page, "", INIT_DATA)
        }
    }

    override fun initListener() {
        mAdapter.onItemClickListener = object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // Each team order line is copied field by field into an OrderInfo.ListBean, so the
                // detail screen gets the same bean type it takes for normal orders. IS_TEAM tells
                // it the list came from a team order.
                val info = adapter.getItem(i) as TeamOrderInfo
                val list = info.list
                val listBean = mutableListOf<OrderInfo.ListBean>()
                for (bean in list) {
                    val bean1 = OrderInfo.ListBean()
                    bean1.apply {
                        commodityName = bean.commodityName
                        fee = bean.fee
                        logoPath = bean.logoPath
                        orderDetailId = bean.orderDetailId
                        payPrice = bean.payPrice
                        price = bean.price
                        propertyValue = bean.propertyValue
                        quantity = bean.quantity
                        totalPrice = bean.totalPrice
                    }
                    listBean.add(bean1)
                }
                val args = Bundle().apply {
                    putInt("ORDER_ID", info.orderId)
                    putSerializable("GOOD_LIST", listBean as Serializable)
                    putBoolean("IS_TEAM",true)
                }
                baseActivity.start(OrderDetailFragment.newInstance(args))
            }
        }
        toolbar.setRightFirstImOnClickListener {
            mIsShow = !mIsShow
            if (mIsShow) {
                toolbar.setRightFirstImageRes(R.mipmap.icon_eye_white_open)
            } else {
                toolbar.setRightFirstImageRes(R.mipmap.icon_eye_white_close)
            }
            mAdapter.setShow(mIsShow)
        }
        refreshLayout.setOnRefreshListener {
            // Pull-to-refresh starts again from page 1. Load-more asks for the next page and
            // moves the page forward once it arrives.
            page = 1
            mPresenter.teamList(mType, 0, page, "", INIT_DATA)
        }
        refreshLayout.setOnLoadMoreListener {
            // Example: after a refresh page is 1, so this asks for page 2. Only onLoadMore moves
            // page to 2, and a failure leaves it at 1.
            mPresenter.teamList(mType, 0, page + 1, "", LOAD_MORE)
        }
    }

    override fun onRefresh(data: List<TeamOrderInfo>?) {
        // Clearing before refreshList means a null refresh result leaves the list empty and shows
        // the empty view.
        mData.clear()
        refreshList(data)
    }

    override fun onLoadMore(data: List<TeamOrderInfo>?) {
        page += 1
        refreshList(data)
    }

    override fun onLoadFail() {
        // Presenter answers can come after the fragment is gone, so views are only touched while
        // it is alive.
        if (!isDestroy()) {
            dismissDelayDialog()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }

    private fun refreshList(data: List<TeamOrderInfo>?) {
        if (!isDestroy()) {
            dismissDelayDialog()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // A null result leaves the load-more setting as it was. A page of 7 turns load-more
            // off, and a page of 10 keeps it on.
            data?.let {
                // A full page of 10 means more may follow
                refreshLayout.setEnableLoadMore(it.size == 10)
                mData.addAll(it)
            }
            if (mData.isEmpty()) {
                recyclerView.visibility = View.GONE
                ll_empty.visibility = View.VISIBLE
            } else {
                recyclerView.visibility = View.VISIBLE
                ll_empty.visibility = View.GONE
                // Runs only in the non-empty branch. The empty branch hides the RecyclerView
                // instead.
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this view from the presenter so late answers are not delivered to it.
        mPresenter.destroyView()
    }
}
