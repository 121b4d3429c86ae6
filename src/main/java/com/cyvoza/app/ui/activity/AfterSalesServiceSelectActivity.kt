/*
 * Lets the user pick goods from an order for an after-sales request and open a refund application
 * for them. initData reads the order ids and source from the intent and asks the presenter for the
 * refundable goods. onRefundGoodResponse keeps the full list in mAllData, preselects the item
 * matching the order detail id and records each starting quantity as its cap. When there are
 * several items it shows only the first, and the expand row swaps mData between that item and the
 * full list. Both refund rows collect the selected items from the adapter and start
 * RefundApplicationActivity with them, the order id and a TYPE of 2 or 1.
 */
package com.cyvoza.app.ui.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.bean.RefundOrderInfo
import com.cyvoza.app.presenter.impl.AfterSalesServiceSelectPresenter
import com.cyvoza.app.ui.adapter.AfterSalesServiceSelectAdapter
import com.cyvoza.app.ui.view.AfterSalesServiceSelectView

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_after_sales_service_select.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class AfterSalesServiceSelectActivity : BaseActivity(), AfterSalesServiceSelectView {
    private val TAG = "售后服务选择"
    private val mPresenter: AfterSalesServiceSelectPresenter by lazy {
        AfterSalesServiceSelectPresenter(this)
    }
    /**
     * Shared with the adapter, so it is always cleared and refilled in place, then followed by
     * notifyDataSetChanged, never replaced.
     */
    private val mData: MutableList<RefundOrderInfo.ListBean> by lazy {
        mutableListOf<RefundOrderInfo.ListBean>()
    }
    private val mAdapter: AfterSalesServiceSelectAdapter by lazy {
        AfterSalesServiceSelectAdapter(R.layout.item_after_sales_service_select, mData)
    }
    private var mOrderDetailId = 0
    private var mOrderId = 0
    private var isExpand = false
    /**
     * Holds every goods item from the latest response, while mData may hold only the first of
     * them.
     */
    private var mAllData: List<RefundOrderInfo.ListBean>? = null

    companion object {
        /**
         * initData falls back to 1 when the caller passes no FROM extra.
         */
        val FROM_ORDER_DETAIL = 1
        val FRMO_ORDER_LIST = 2
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_after_sales_service_select
    }

    override fun initView() {
        with(mImmersionBar) {
            statusBarView(findViewById<View>(R.id.top_view)).init()
        }
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)
        initRecyclerView()
    }

    override fun initListener() {
        // Expanded shows every goods item, collapsed only the first one
        rl_expand.onClick {
            isExpand = !isExpand
            if (isExpand) {
                tv_show.text = "收起"
                mData.clear()
                mData.addAll(mAllData!!)
                ObjectAnimator.ofFloat(iv_arrow, "rotation", 180F).start()
            } else {
                tv_show.text = "展开"
                mData.clear()
                mData.add(mAllData?.get(0)!!)
                ObjectAnimator.ofFloat(iv_arrow, "rotation", 0F).start()
            }
            mAdapter.notifyDataSetChanged()
        }

        rl_goods_and_price.onClick {
            // Selection is read from the adapter's current rows, so when the list is collapsed
            // only the first item can be included.
            val data = mAdapter.data as List<RefundOrderInfo.ListBean>
            val selectData = mutableListOf<RefundOrderInfo.ListBean>()
            for (bean in data) {
                if (bean.isSelected) {
                    selectData.add(bean)
                }
            }
            val intent = Intent()
            intent.setClass(this@AfterSalesServiceSelectActivity, RefundApplicationActivity::class.java)
            intent.putExtra("REFUND_GOODS", selectData as Serializable)
            intent.putExtra("ORDER_ID", mOrderId)
            // This row sends TYPE 2 and rl_price sends TYPE 1; the selected list and order id are
            // built the same way for both.
            intent.putExtra("TYPE", 2)
            startActivity(intent)
        }

        rl_price.onClick {
            val data = mAdapter.data as List<RefundOrderInfo.ListBean>
            val selectData = mutableListOf<RefundOrderInfo.ListBean>()
            for (bean in data) {
                if (bean.isSelected) {
                    selectData.add(bean)
                }
            }
            val intent = Intent()
            intent.setClass(this@AfterSalesServiceSelectActivity, RefundApplicationActivity::class.java)
            intent.putExtra("REFUND_GOODS", selectData as Serializable)
            intent.putExtra("ORDER_ID", mOrderId)
            intent.putExtra("TYPE", 1)
            startActivity(intent)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val listBean = adapter.getItem(position) as RefundOrderInfo.ListBean
            when (view.id) {
                R.id.iv_add -> {
                    // maxQuantity was set to the received quantity in onRefundGoodResponse, so
                    // plus cannot exceed it: received 3, quantity 3 stays 3 on another press.
                    val maxQuantity = listBean.maxQuantity
                    val quantity = listBean.quantity
                    listBean.quantity = if (quantity < maxQuantity) {
                        quantity + 1
                    } else {
                        quantity
                    }
                    // The bean is the same object held in mAllData, so the edited count survives
                    // expanding or collapsing.
                    adapter.notifyDataSetChanged()
                }
                R.id.iv_minus -> {
                    val quantity = listBean.quantity
                    // Minus stops at 1: 2 becomes 1, and 1 stays 1.
                    listBean.quantity = if (quantity > 1) {
                        quantity - 1
                    } else {
                        quantity
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun initData() {
        // Missing extras become -1, which is passed to the presenter unchanged.
        mOrderDetailId = intent.getIntExtra("ORDER_DETAIL_ID", -1)
        mOrderId = intent.getIntExtra("ORDER_ID", -1)
        val from = intent.getIntExtra("FROM", 1)
        mPresenter.getRefundGoodList(mOrderId, mOrderDetailId, from)
    }

    override fun onRefundGoodResponse(data: RefundOrderInfo?) {
        if (data != null) {
            mAllData = data.list
            mAllData?.forEach {
                // Only the item whose orderDetailId matches the one from the intent starts
                // selected; the others stay as received.
                if (it.orderDetailId == mOrderDetailId) {
                    it.isSelected = true
                }
                // Caps each item at its current quantity before the user edits anything.
                it.maxQuantity = it.quantity
            }
            mData.clear()
            // With three items, one row is shown and the expand control appears; with zero or one
            // item, the whole list is shown and the control is hidden.
            if (data.list.size > 1) {
                rl_expand.visibility = View.VISIBLE
                mData.add(data.list[0])
            } else {
                rl_expand.visibility = View.GONE
                mData.addAll(data.list)
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mAdapter
    }
}
