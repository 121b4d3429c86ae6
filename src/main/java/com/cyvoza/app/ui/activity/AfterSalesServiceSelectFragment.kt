/*
 * Shows the goods of one order that can be refunded, lets the user change each item's refund
 * quantity, and opens a refund application with the selected items. initData reads the order ids
 * from the arguments and asks the presenter for the goods. onRefundGoodResponse keeps the full
 * list in mAllData and fills mData, the list the adapter shows. The expand row switches mData
 * between the first item and the whole list. The two refund rows pass the selected items on with
 * TYPE 2 or TYPE 1.
 */
package com.cyvoza.app.ui.activity

import android.animation.ObjectAnimator
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.RefundOrderInfo
import com.cyvoza.app.presenter.impl.AfterSalesServiceSelectPresenter
import com.cyvoza.app.ui.adapter.AfterSalesServiceSelectAdapter
import com.cyvoza.app.ui.view.AfterSalesServiceSelectView
import com.cyvoza.app.utils.Utils

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_after_sales_service_select.*

class AfterSalesServiceSelectFragment : BaseFragment(), AfterSalesServiceSelectView {

    companion object {

        val FROM_ORDER_DETAIL: Int = 1

        val FRMO_ORDER_LIST: Int = 2

        fun newInstance(args: Bundle? = null): AfterSalesServiceSelectFragment {
            val fragment = AfterSalesServiceSelectFragment()
            // Arguments are never null here, so initData always gets a bundle and falls back to
            // its defaults for any missing key.
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }

    private var isExpand = false //是否展开  默认是不展开

    private val TAG = "售后服务选择"

    private val mPresenter by lazy { AfterSalesServiceSelectPresenter(this) }

    // The adapter holds this same list, so every change clears and refills it in place and then
    // calls notifyDataSetChanged; assigning a new list would leave the adapter showing the old
    // one.
    private val mData by lazy { mutableListOf<RefundOrderInfo.ListBean>() }

    private val mAdapter by lazy { AfterSalesServiceSelectAdapter(R.layout.item_after_sales_service_select, mData) }

    // Null until the first response arrives; the expand click reads it with !! and assumes it is
    // filled.
    private var mAllData: List<RefundOrderInfo.ListBean>? = null

    private var mOrderDetailId: Int = 0

    private var mOrderId: Int = 0

    override fun getLayoutRes() = R.layout.activity_after_sales_service_select

    override fun initView() {
        super.initView()
        toolbar.setOnBackClickListener { pop() }
        toolbar.setTitle(TAG)
        initRecyclerView()
    }

    override fun initListener() {
        with(Utils) {
            rl_expand.setOnSingleClickListener {
                // Expanded shows every item in mAllData; collapsed shows only item 0. For example,
                // with three goods, collapsing leaves one row and expanding restores all three.
                isExpand = !isExpand
                if (isExpand) {
                    tv_show.text = "收起" //当前为展开状态,可点击收起
                    mData.clear()
                    mData.addAll(mAllData!!)
                    //箭头旋转180度
                    ObjectAnimator.ofFloat(iv_arrow, "rotation", 180f).start()
                } else {
                    tv_show.text = "展开"
                    mData.clear()
                    mData.add(mAllData!![0])
                    ObjectAnimator.ofFloat(iv_arrow, "rotation", 0f).start()
                }
                mAdapter.notifyDataSetChanged()
            }
        }
        with(Utils) {
            rl_goods_and_price.setOnSingleClickListener {
                // Reads the adapter's current rows, so when the list is collapsed only the first
                // item can be sent, even if hidden items are selected.
                val list = mAdapter.data
                val refundGoods = mutableListOf<RefundOrderInfo.ListBean>()
                list.forEach {
                    if (it.isSelected) {
                        refundGoods.add(it)
                    }
                }
                val bundle = Bundle()
                bundle.putSerializable("REFUND_GOODS", refundGoods as Serializable)
                bundle.putInt("ORDER_ID", mOrderId)
                // The only difference from the rl_price handler is TYPE: 2 here, 1 there.
                bundle.putInt("TYPE", 2)
                start(RefundApplicationFragment.newInstance(bundle))
            }
        }
        with(Utils) {
            rl_price.setOnSingleClickListener {
                val list = mAdapter.data
                val refundGoods = mutableListOf<RefundOrderInfo.ListBean>()
                list.forEach {
                    if (it.isSelected) {
                        refundGoods.add(it)
                    }
                }
                val bundle = Bundle()
                bundle.putSerializable("REFUND_GOODS", refundGoods as Serializable)
                bundle.putInt("ORDER_ID", mOrderId)
                bundle.putInt("TYPE", 1)
                start(RefundApplicationFragment.newInstance(bundle))
            }
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as RefundOrderInfo.ListBean
            when (view.id) {
                R.id.iv_add -> {
                    val maxQuantity = item.maxQuantity
                    val quantity = item.quantity
                    // The quantity cannot go above maxQuantity, the quantity first received from
                    // the server. With a max of 3, a quantity of 2 becomes 3 and a quantity of 3
                    // stays 3.
                    item.quantity = if (quantity < maxQuantity) {
                        quantity + 1
                    } else {
                        quantity
                    }
                    adapter.notifyDataSetChanged()
                }
                R.id.iv_minus -> {
                    val quantity = item.quantity
                    // The quantity never drops below 1, so at 1 the minus button does nothing.
                    item.quantity = if (quantity > 1) {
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
        val bundle = arguments
        if (null != bundle) {
            // Both ids become -1 when the key is missing, and FROM defaults to 1. All three are
            // passed unchanged to the presenter.
            mOrderDetailId = bundle.getInt("ORDER_DETAIL_ID", -1)
            mOrderId = bundle.getInt("ORDER_ID", -1)
            val frmo = bundle.getInt("FROM", 1)
            mPresenter.getRefundGoodList(mOrderId, mOrderDetailId, frmo)
        }
    }

    override fun onRefundGoodResponse(data: RefundOrderInfo?) {
        data?.let {
            mAllData = data.list
            mAllData?.forEach {
                // Preselects the goods line whose id was passed in; if no line matches, nothing
                // starts selected.
                if (it.orderDetailId == mOrderDetailId) {
                    it.isSelected = true
                }
                // Each item's current quantity becomes its upper limit for the plus button. This
                // runs on every response, before the user edits anything.
                it.maxQuantity = it.quantity
            }
            mData.clear()
            // With more than one item, the list starts collapsed to the first item and the expand
            // row is shown.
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
        recycler_view.layoutManager = LinearLayoutManager(baseActivity)
        recycler_view.adapter = mAdapter
    }

    override fun onDestroyView() {
        // Detaches the presenter before the views go away, so late responses do not touch
        // destroyed views.
        mPresenter.destroyView()
        super.onDestroyView()
    }
}
