/*
 * Shows one order's details and lets the user act on it through OrderDetailPresenter, which
 * reports back through the OrderDetailView callbacks implemented here. initData reads the order
 * id, goods list and team flag from the arguments and requests the detail. onDetailResponse then
 * sets the bottom buttons from the order status, pre-sale state and team flag, starts a payment
 * countdown, and builds the RecyclerView rows. Button clicks call presenter methods to cancel,
 * confirm, open service, delete or pay, and their results arrive in the response callbacks, which
 * pop the fragment, open another fragment, reload the detail, or hand off to PayUtils to start
 * payment. mOrderId, the loaded flags and countDownTimer are shared across these steps.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.adapter.recyclerview.MultiItemTypeAdapter
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AliPayInfo
import com.cyvoza.app.modle.bean.OrderDetailInfo
import com.cyvoza.app.modle.bean.OrderInfo
import com.cyvoza.app.modle.bean.PayInfo
import com.cyvoza.app.modle.recycler.orderdetail.AddressLayoutItem
import com.cyvoza.app.modle.recycler.orderdetail.OrderDetailAmountItem
import com.cyvoza.app.modle.recycler.orderdetail.OrderDetailGoodsItem
import com.cyvoza.app.modle.recycler.orderdetail.OrderDetailGroupItem
import com.cyvoza.app.modle.recycler.orderdetail.OrderDetailInfoItem
import com.cyvoza.app.modle.recycler.orderdetail.OrderDetailPreSaleItem
import com.cyvoza.app.modle.recycler.orderdetail.OrderDetailStatusItem
import com.cyvoza.app.presenter.impl.OrderDetailPresenter
import com.cyvoza.app.ui.view.OrderDetailView
import com.cyvoza.app.ui.widget.FixLinearLayoutManager
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.ui.widget.common.ItemAddressLayout
import com.cyvoza.app.ui.widget.orderdetail.ItemOrderDetailAmount
import com.cyvoza.app.ui.widget.orderdetail.ItemOrderDetailGoods
import com.cyvoza.app.ui.widget.orderdetail.ItemOrderDetailGroup
import com.cyvoza.app.ui.widget.orderdetail.ItemOrderDetailInfo
import com.cyvoza.app.ui.widget.orderdetail.ItemOrderDetailPreSale
import com.cyvoza.app.ui.widget.orderdetail.ItemOrderDetailStatus
import com.cyvoza.app.utils.CountDownUtil
import com.cyvoza.app.utils.PayUtils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener

class OrderDetailFragment : BaseFragment(), OrderDetailView {


    /**
     * Used as the toolbar title in initView, not as a log tag.
     */
    private val TAG = "订单详情"
    /**
     * Created on first use with this fragment as the view that receives its callbacks.
     */
    private val mPresenter by lazy { OrderDetailPresenter(this) }
    /**
     * Only read in initData and passed on to CommentFragment when confirm is clicked for status 4.
     */
    private var mGoodList: ArrayList<OrderInfo.ListBean>? = null
    /**
     * Stays 0 until initData runs, and 0 is also the fallback when ORDER_ID is missing from the
     * arguments.
     */
    private var mOrderId = 0
    /**
     * Request code given to setFragmentResult when an update of type 0 succeeds.
     */
    private val RESULT_CODE_FROM_DETAIL = 2
    /**
     * Holds the running payment countdown so that a later detail response and onDestroy can cancel
     * it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * When true, onDetailResponse hides confirm, deliver, cancel and service whatever the status
     * is, and the flag is passed to the address and goods rows.
     */
    private var mIsTeam = false
    /**
     * Set on each detail response from a non-zero handselStatus; it picks the countdown source and
     * adds the pre-sale row.
     */
    private var isPreSale = false

    /**
     * Built lazily with the host activity; used for countdown ticks, the pay dialog and starting
     * payment.
     */
    internal val payUtils by lazy { PayUtils(baseActivity) }

    companion object {
        /**
         * Always gives the fragment a non-null arguments Bundle, empty when args is null, so the
         * arguments?.apply block in initData runs.
         */
        fun newInstance(args: Bundle? = null): OrderDetailFragment {
            val fragment = OrderDetailFragment()
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<MyToolBar>(R.id.toolbar).setOnBackClickListener { pop() }
        requireView().findViewById<MyToolBar>(R.id.toolbar).setTitle(TAG)
    }


    override fun initListener() {
        // Opens the delivery detail screen for the current order id.
        requireView().findViewById<TextView>(R.id.tv_deliver).setOnSingleClickListener {
            val bundle = Bundle()
            bundle.putInt("ORDER_ID", mOrderId)
            baseActivity.start(DeliveryDetailFragment.newInstance(bundle))
        }
        // Cancel goes through updateOrder with type 0; on success onUpdateResponse sets a result
        // and pops.
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnSingleClickListener {
            showDelayDialog()
            mPresenter.updateOrder(mOrderId, 0)
        }
        requireView().findViewById<TextView>(R.id.tv_service).setOnSingleClickListener {
            showDelayDialog()
            mPresenter.getService()
        }

        // No loading dialog is shown here; onDeleteResponse toasts the message and pops on
        // success.
        requireView().findViewById<TextView>(R.id.tv_delete).setOnSingleClickListener {
            mPresenter.deleteOrder(mOrderId)
        }

        // The tail-payment button only shows a toast; onDetailResponse shows it for status 1 when
        // isPayIngTail is 1.
        requireView().findViewById<TextView>(R.id.tv_tail).setOnSingleClickListener {
            showToast("尾款支付未开始")
        }
    }

    override fun initData() {
        arguments?.apply {
            mOrderId = getInt("ORDER_ID", 0)
            // GOOD_LIST must hold an ArrayList of OrderInfo.ListBean, because the cast is to a
            // non-null type.
            mGoodList = getSerializable("GOOD_LIST") as ArrayList<OrderInfo.ListBean>
            mIsTeam = getBoolean("IS_TEAM",false)
            // The loading dialog is closed in onDetailResponse.
            showDelayDialog()
            mPresenter.getOrderDetail(mOrderId)
        }
    }

    /**
     * Runs for the first load and again after a successful update of type 1, so each call resets
     * button visibility and replaces the timer, the confirm listener and the adapter.
     */
    override fun onDetailResponse(orderDetailInfo: OrderDetailInfo) {
        dismissDelayDialog()
        isPreSale = orderDetailInfo.handselStatus != 0
        // Delete starts hidden; only status 0 or an expired countdown shows it.
        requireView().findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        // Example: a pre-sale order with isPayIngTail 2, endPayTime 1000000 and serverTime 940000
        // counts down 60000 ms; otherwise seconds 90 gives 90000 ms. Using serverTime keeps the
        // device clock out of the first case.
        var minusTime = if (isPreSale && orderDetailInfo.isPayIngTail == 2) {
            orderDetailInfo.endPayTime - orderDetailInfo.serverTime
        } else {
            orderDetailInfo.seconds * 1000
        }
        // Cancelling first keeps a reload from leaving two timers ticking.
        countDownTimer?.cancel()
        // A zero or negative remaining time starts no timer, so the buttons keep only the
        // status-based layout.
        if (minusTime > 0) {
            countDownTimer = object : CountDownTimer(minusTime, 1000) {
                // On expiry only delete, plus service unless hidden, stays visible among these
                // buttons, overriding the status layout.
                override fun onFinish() {
                    requireView().findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_deliver).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Every tick passes the remaining time to PayUtils, flagged true when
                    // handselStatus is 2.
                    payUtils.timeTick(millisUntilFinished,orderDetailInfo.handselStatus == 2)
                    if(orderDetailInfo.handselStatus == 1){
                        // The deposit label uses the third and fourth colon-separated fields of
                        // the tips string, so that string must split into at least four parts.
                        val countDownTimerTips = CountDownUtil.getCountDownTimerTips(millisUntilFinished).split(":").toMutableList()
                        requireView().findViewById<TextView>(R.id.tv_confirm).setText("支付定金 (" + countDownTimerTips[2] + ":" + countDownTimerTips[3] + ")")
                    }
                }

            }.start()
        }
        val status = orderDetailInfo.status
        // Makes confirm visible again in case an earlier response hid it; the cases below hide it
        // where needed.
        requireView().findViewById<TextView>(R.id.tv_confirm).visibility = View.VISIBLE
        when (status) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_deliver).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_confirm).setText("付款")
                requireView().findViewById<TextView>(R.id.tv_deliver).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
                // handselStatus 0 keeps the plain pay label with cancel shown; 1 shows the deposit
                // label; any other value hides cancel and either shows only the tail button when
                // isPayIngTail is 1 or relabels confirm for tail payment.
                if (orderDetailInfo.handselStatus != 0) {
                    if (orderDetailInfo.handselStatus == 1) {
                        requireView().findViewById<TextView>(R.id.tv_confirm).setText("支付定金")
                    } else {
                        if(orderDetailInfo.isPayIngTail == 1){
                            requireView().findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tv_tail).visibility = View.VISIBLE
                        }else{
                            requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tv_confirm).setText("支付尾款")
                        }
                    }
                }
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tv_confirm).setText("取消")
                requireView().findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            }
            // Deliver is shown only when isIsFreeLogistic is false; statuses 3 and 4 apply the
            // same rule.
            3 -> {
                requireView().findViewById<TextView>(R.id.tv_confirm).setText("确认收货")
                if (orderDetailInfo.isIsFreeLogistic) {
                    requireView().findViewById<TextView>(R.id.tv_deliver).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_deliver).visibility = View.VISIBLE
                }
                requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            }
            4 -> {
                requireView().findViewById<TextView>(R.id.tv_confirm).setText("评价")
                if (orderDetailInfo.isIsFreeLogistic) {
                    requireView().findViewById<TextView>(R.id.tv_deliver).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_deliver).visibility = View.VISIBLE
                }
                requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            }
            5 -> {
                requireView().findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_deliver).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            }
        }
        // Runs after the status branch so the team flag always wins.
        if(mIsTeam){
            requireView().findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_deliver).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_service).visibility = View.GONE
        }
        // Replaced on every response, so a click uses the status and detail of the latest load.
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnSingleClickListener {
            onConfirmClick(status, orderDetailInfo)
        }
        // Row order is status, address, group when groupBuyingId is not 0, goods, pre-sale when
        // isPreSale, amount and info; for example, a plain order without group or pre-sale gives
        // five rows.
        val list = ArrayList<Any>()
        list.add(OrderDetailStatusItem(orderDetailInfo.status))
        list.add(AddressLayoutItem.adapter(orderDetailInfo,mIsTeam))
        if (orderDetailInfo.groupBuyingId != 0) {
            list.add(OrderDetailGroupItem(orderDetailInfo))
        }
        list.add(OrderDetailGoodsItem(orderDetailInfo,mIsTeam))
        if (isPreSale) {
            list.add(OrderDetailPreSaleItem(orderDetailInfo))
        }
        list.add(OrderDetailAmountItem(orderDetailInfo))
        list.add(OrderDetailInfoItem(orderDetailInfo))
        // Each row type added above has a delegate registered, which the adapter uses to pick a
        // layout per row.
        val adapter = MultiItemTypeAdapter(baseActivity, list)
        adapter.addItemViewDelegate(ItemOrderDetailStatus())
        adapter.addItemViewDelegate(ItemAddressLayout())
        adapter.addItemViewDelegate(ItemOrderDetailGroup())
        adapter.addItemViewDelegate(ItemOrderDetailAmount())
        adapter.addItemViewDelegate(ItemOrderDetailInfo())
        adapter.addItemViewDelegate(ItemOrderDetailPreSale())
        adapter.addItemViewDelegate(ItemOrderDetailGoods())
        adapter.addItemViewDelegate(ItemOrderDetailPreSale())
        // A cache size equal to the row count keeps every row's view cached off screen instead of
        // rebinding it on scroll.
        requireView().findViewById<RecyclerView>(R.id.rv_order_detail).setItemViewCacheSize(list.size)
        requireView().findViewById<RecyclerView>(R.id.rv_order_detail).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_order_detail).layoutManager = FixLinearLayoutManager(baseActivity)
    }

    /**
     * Only statuses 1 to 4 have an action; 0, 5 and any other value do nothing.
     */
    private fun onConfirmClick(status: Int, orderDetailInfo: OrderDetailInfo) {
        when (status) {
            1 -> {
                // Example: handselStatus 1 charges handsel, while 0 or 2 charge thirdPartyPrice.
                var price = orderDetailInfo.thirdPartyPrice.toDouble()
                if (orderDetailInfo.handselStatus != 0) {
                    if (orderDetailInfo.handselStatus == 1) {
                        price = orderDetailInfo.handsel.toDouble()
                    }
                }
                // The dialog callback passes its value on to mPresenter.pay together with the
                // order id and handselStatus.
                payUtils.showPayDialog(price, orderDetailInfo.orderId, {
                    mPresenter.pay(orderDetailInfo.orderId, it, orderDetailInfo.handselStatus)
                })
            }
            // Same as the cancel button: type 0, so success sets a result and pops.
            2 -> {
                showDelayDialog()
                mPresenter.updateOrder(mOrderId, 0)
            }
            // Type 1, so on success onUpdateResponse reloads the detail instead of popping.
            3 -> {
                showDelayDialog()
                mPresenter.updateOrder(mOrderId, 1)
            }
            4 -> {
                val bundle = Bundle()
                bundle.putSerializable("GOOD_LIST", mGoodList)
                bundle.putInt("ORDER_ID", mOrderId)
                baseActivity.start(CommentFragment.newInstance(bundle))
            }
        }
    }

    /**
     * On failure the code string is shown as a toast; success with a null aliPayInfo only closes
     * the loading dialog.
     */
    override fun onPayAliResponse(isSuccess: Boolean, code: String, aliPayInfo: AliPayInfo?) {
        dismissDelayDialog()
        if (isSuccess) {
            aliPayInfo?.also {
                // The order and group fields are written to Global before payment starts, and
                // sIsConfirmPay is set true on this path.
                Global.sPayOrderId = it.orderId
                Global.sPayPrice = it.payPrice
                Global.activityType = it.activityType
                Global.groupBuyingId = it.groupBuyingId
                Global.groupListId = it.groupListId
                Global.sIsConfirmPay = true
                payUtils.aliPay(baseActivity, it.payinfo)
            }
        } else {
            showToast(code)
        }
    }


    /**
     * Failure only closes the loading dialog with no toast; success writes the same Global fields
     * as the Alipay path.
     */
    override fun onPayResponse(isSuccess: Boolean, code: String, payInfo: PayInfo?) {
        dismissDelayDialog()
        if (isSuccess) {
            payInfo?.also {
                val wechatPayInfo = it.payinfo
                Global.sPayOrderId = it.orderId
                Global.sPayPrice = it.payPrice
                Global.activityType = it.activityType
                Global.groupBuyingId = it.groupBuyingId
                Global.groupListId = it.groupListId

                // sIsConfirmPay is set false and payment started only when payinfo is non-null,
                // and its fields are passed as they are to weChatPay.
                wechatPayInfo?.apply {
                    Global.sIsConfirmPay = false
                    payUtils.weChatPay(baseActivity, appid, partnerid, prepayid, packageX, noncestr, timestamp, sign)
                }
            }
        }
    }


    /**
     * The message is shown in every case; the fragment closes only on success.
     */
    override fun onDeleteResponse(isSuccess: Boolean, msg: String) {
        showToast(msg)
        if (isSuccess) {
            pop()
        }
    }

    private fun showTipDialog() {
        val builder = AlertDialog.Builder(baseActivity)
        builder.setMessage("系统升级中，当前暂时不能支付，请留意商城公告。")
                .setNegativeButton("取消") { dialog, _ ->
                    dialog?.dismiss()
                }
                .setPositiveButton("确认") { dialog, _ ->
                    dialog?.dismiss()
                }
                .show()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_order_detial
    }


    /**
     * Opens WebFragment with the URL from getService; a failure only closes the loading dialog.
     */
    override fun skipService(isSuccess: Boolean, url: String) {
        dismissDelayDialog()
        if (!isSuccess) return
        val bundle = Bundle()
        bundle.putString("URL", url)
        start(WebFragment.newInstance(bundle))
    }


    /**
     * type is the one passed to updateOrder: 0 sets the result and pops, any other value reloads
     * the detail, and failure only closes the dialog.
     */
    override fun onUpdateResponse(isSuccess: Boolean, type: Int) {
        dismissDelayDialog()
        if (isSuccess) {
            if (type == 0) {
                setFragmentResult(RESULT_CODE_FROM_DETAIL, Bundle())
                pop()
            } else {
                showDelayDialog()
                mPresenter.getOrderDetail(mOrderId)
            }
        }
    }

    /**
     * The timer is cancelled before super so no tick runs after destruction, and the presenter is
     * detached last.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
        mPresenter.destroyView()

    }

}
