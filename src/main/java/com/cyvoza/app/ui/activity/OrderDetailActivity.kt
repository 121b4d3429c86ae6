/*
 * Shows one order's details, fetched by id through OrderDetailPresenter, and offers the actions
 * that fit its status. initData reads the intent extras and requests the detail. onDetailResponse
 * rebuilds the whole screen: status buttons, receiver block, goods grouped by warehouse with
 * after-sales buttons, price rows and order metadata. It also binds the confirm button to
 * onConfirmClick with that response's status. Payment runs from showPayDialog to the presenter,
 * whose callbacks store the order id, price and a confirm flag in Global before handing off to
 * PayUtils; update callbacks either finish with a result code or reload the detail.
 */
package com.cyvoza.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.support.v7.app.AlertDialog
import android.text.ClipboardManager
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AliPayInfo
import com.cyvoza.app.modle.bean.OrderDetailInfo
import com.cyvoza.app.modle.bean.OrderInfo
import com.cyvoza.app.modle.bean.PayInfo
import com.cyvoza.app.presenter.impl.OrderDetailPresenter
import com.cyvoza.app.ui.view.OrderDetailView
import com.cyvoza.app.ui.widget.BottomDialog
import com.cyvoza.app.utils.LogUtil
import com.cyvoza.app.utils.PayUtils
import com.cyvoza.app.utils.Utils.doubleFromat

import kotlinx.android.synthetic.main.activity_order_detial.*
import kotlinx.android.synthetic.main.dialog_pay_way.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Acts as the OrderDetailView for its presenter, so every network result comes back through the
 * override methods below, and each one hides the loading dialog that was shown before the request.
 */
class OrderDetailActivity : BaseActivity(), OrderDetailView {
    private val TAG = "订单详情"
    private val mPresenter: OrderDetailPresenter by lazy { OrderDetailPresenter(this) }
    private val mInflater: LayoutInflater by lazy { LayoutInflater.from(this) }
    /**
     * Holds the one countdown of the open pay dialog so the dialog's dismiss listener can cancel
     * it.
     */
    private var mTimer: CountDownTimer? = null
    var mOrderId = 0
    /**
     * Kept only to forward to CommentActivity when a status-4 order is confirmed.
     */
    private var mGoodList: List<OrderInfo.ListBean>? = null
    /**
     * Sent back to the caller through setResult after a successful cancel, so it can tell this
     * screen ended by cancelling the order.
     */
    private val RESULT_CODE_FROM_DETAIL = 2
    /**
     * When true, every action button is hidden and the receiver's phone and street are masked.
     */
    private var mIsTeam = false

    override fun getLayoutRes(): Int {
        return R.layout.activity_order_detial
    }

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)
    }

    override fun initData() {
        // A missing ORDER_ID falls back to 0 and is still sent to the presenter.
        mOrderId = intent.getIntExtra("ORDER_ID", 0)
        // The cast is to a non-null list, so the caller must always put GOOD_LIST into the intent;
        // a missing extra throws here.
        mGoodList = intent.getSerializableExtra("GOOD_LIST") as List<OrderInfo.ListBean>
        mIsTeam = intent.getBooleanExtra("IS_TEAM", false)
        showDelayDialog()
        mPresenter.getOrderDetail(mOrderId)
    }

    /**
     * Runs both on first load and after a confirmed receipt, so every view is set explicitly and
     * containers are cleared, leaving nothing from the previous response.
     */
    override fun onDetailResponse(orderDetailInfo: OrderDetailInfo) {
        hideDelayDialog()
        val status = orderDetailInfo.status
        // Made visible first because the status 2 and 5 branches hide it again; a status outside 1
        // to 5 leaves the labels as the layout or the last response set them.
        tv_confirm.visibility = View.VISIBLE
        when (status) {
            1 -> {
                //待付款
                tv_state.text = "待付款"
                tv_confirm.text = "付款"
                tv_deliver.visibility = View.GONE
                tv_cancel.visibility = View.VISIBLE
            }

            2 -> {
                //待发货
                tv_state.text = "待发货"
                tv_confirm.text = "取消"
                tv_confirm.visibility = View.GONE
                tv_deliver.visibility = View.GONE
                tv_cancel.visibility = View.GONE
            }

            3 -> {
                //待收货
                tv_state.text = "待收货"
                tv_confirm.text = "确认收货"
                // Free-logistics orders have no delivery tracking button; otherwise it opens
                // DeliveryDetailActivity from initListener.
                if (orderDetailInfo.isIsFreeLogistic) {
                    tv_deliver.visibility = View.GONE
                } else {
                    tv_deliver.visibility = View.VISIBLE
                }
                tv_cancel.visibility = View.GONE
            }

            4 -> {
                //待评价
                tv_state.text = "待评价"
                tv_confirm.text = "评价"
                if (orderDetailInfo.isIsFreeLogistic) {
                    tv_deliver.visibility = View.GONE
                } else {
                    tv_deliver.visibility = View.VISIBLE
                }

                tv_cancel.visibility = View.GONE
            }

            5 -> {
                //已完成
                tv_state.text = "已完成"
                tv_confirm.visibility = View.GONE
                tv_deliver.visibility = View.GONE
                tv_cancel.visibility = View.GONE
            }
        }

        // Must run after the status branch, since it overrides whatever that branch made visible.
        if (mIsTeam) {
            tv_confirm.visibility = View.GONE
            tv_deliver.visibility = View.GONE
            tv_cancel.visibility = View.GONE
            tv_service.visibility = View.GONE
        }

        tv_receiver.text = orderDetailInfo.realName
        if (mIsTeam) {
            val phone = orderDetailInfo.phone
            // Masks characters 3 to 6: for example 12345678901 becomes 123****8901. Shorter or
            // empty numbers are not written, so the view keeps its old text.
            if (!TextUtils.isEmpty(phone) && phone.length >= 11) {
                var s = phone.substring(0, 3)
                var s1 = phone.substring(7, phone.length)
                tv_phone.text = "${s}****${s1}"
            }
            // Team view swaps the street part of the address for asterisks; the HTML non-breaking
            // spaces keep the address parts apart.
            tv_address.text = Html.fromHtml("${orderDetailInfo.province}&nbsp;&nbsp;${orderDetailInfo.city}&nbsp;&nbsp;${orderDetailInfo.district}&nbsp;&nbsp;****")
            iv_location.visibility = View.VISIBLE
            // Virtual orders show no phone and, in team view, only province, city and district.
            if (orderDetailInfo.isVirtual) {
                tv_phone.visibility = View.GONE
                tv_address.text = Html.fromHtml("${orderDetailInfo.province}&nbsp;&nbsp;${orderDetailInfo.city}&nbsp;&nbsp;${orderDetailInfo.district}")
            }
        } else {
            if (orderDetailInfo.isVirtual) {
                tv_phone.visibility = View.GONE
                tv_address.text = Html.fromHtml("${orderDetailInfo.province}&nbsp;&nbsp;${orderDetailInfo.city}&nbsp;&nbsp;${orderDetailInfo.district}")
            }
            iv_location.visibility = View.GONE
            tv_phone.text = orderDetailInfo.phone
            tv_address.text = Html.fromHtml("${orderDetailInfo.province}&nbsp;&nbsp;${orderDetailInfo.city}&nbsp;&nbsp;${orderDetailInfo.district}&nbsp;&nbsp;${orderDetailInfo.deliveryAddress}")
        }


        // Cleared so that a reload after confirming receipt does not append a second copy of the
        // goods.
        ll_good_container.removeAllViews()
        val warehouseList = orderDetailInfo.warehouseList
        for (bean in warehouseList) {
            // Each warehouse gets one store block, and each entry of its list gets one goods row
            // inside that block's ll_good.
            val storeView = mInflater.inflate(R.layout.item_order_store, ll_good_container, false)
            val tv_warehouse = storeView.findViewById<TextView>(R.id.tv_warehouse)
            tv_warehouse.text = bean.warehouseName
            val ll_good = storeView.findViewById<LinearLayout>(R.id.ll_good)
            ll_good.removeAllViews()
            for (b in bean.list) {
                val goodView = mInflater.inflate(R.layout.item_order_good, ll_good, false)
                val ivGood = goodView.findViewById<ImageView>(R.id.iv_good)
                val name = goodView.findViewById<TextView>(R.id.tv_good_name)
                val tvPrice = goodView.findViewById<TextView>(R.id.tv_good_price)
                val tvCount = goodView.findViewById<TextView>(R.id.tv_count)
                val tvSpec = goodView.findViewById<TextView>(R.id.tv_spec)
                Global.displayImage(b.logoPath, ivGood)
                name.text = b.commodityName
                tvPrice.text = "¥${doubleFromat(b.price)}"
                tvCount.text = "x${b.quantity}"
                tvSpec.text = b.propertyValue

                val tvBtn = goodView.findViewById<TextView>(R.id.tv_btn)
                // Refund status 1 offers starting after-sales, 2 opens the running after-sales
                // case, and any other value shows the refunded label with no click action.
                when (b.refundStatus) {
                    1 -> {
                        tvBtn.text = "发起售后"
                        tvBtn.onClick {
                            // The qualified this is needed because inside the onClick lambda plain
                            // this would not be the activity.
                            orderDetailAfterSalesAction(this@OrderDetailActivity, b, it, orderDetailInfo)
                        }
                    }

                    2 -> {
                        tvBtn.text = "售后中"
                        tvBtn.onClick {
                            orderDetailAfterDetailsAction(this@OrderDetailActivity, b, it, orderDetailInfo)
                        }
                    }

                    else -> {
                        tvBtn.text = "已退款"
                    }
                }

                // Either team view or an order that does not allow refunds hides the button,
                // whatever the refund status said.
                if (mIsTeam) {
                    tvBtn.visibility = View.GONE
                }
                if (!orderDetailInfo.isRefund) {
                    tvBtn.visibility = View.GONE
                }

                ll_good.addView(goodView)
            }

            ll_good_container.addView(storeView)
        }

        tv_order_price.text = "¥${doubleFromat(orderDetailInfo.totalPrice)}"
        tv_sum.text = "¥${doubleFromat(orderDetailInfo.payPrice)}"
        // Each optional amount row shows only for a positive value; a couponPrice of 0 or below
        // hides the coupon row, while 5.0 shows it as a minus amount.
        var couponPrice = orderDetailInfo.couponPrice
        if (couponPrice <= 0) {
            rl_coupon.visibility = View.GONE
        } else {
            rl_coupon.visibility = View.VISIBLE
            tv_coupon.text = "-¥${doubleFromat(orderDetailInfo.couponPrice)}"
        }

        if (orderDetailInfo.freight <= 0) {
            rl_deliver_price.visibility = View.GONE
        } else {
            rl_deliver_price.visibility = View.VISIBLE
            tv_deliver_price.text = "¥${doubleFromat(orderDetailInfo.freight)}"
        }

        if (orderDetailInfo.deductPrice <= 0) {
            rl_deduct_integral.visibility = View.GONE
        } else {
            rl_deduct_integral.visibility = View.VISIBLE
            tv_deduct_integral.text = "-¥${doubleFromat(orderDetailInfo.deductPrice)}"
        }

        if (orderDetailInfo.dutyFee <= 0) {
            rl_tax.visibility = View.GONE
        } else {
            rl_tax.visibility = View.VISIBLE
            tv_tax.text = "¥${doubleFromat(orderDetailInfo.dutyFee)}"
        }

        if (orderDetailInfo.preferenPrice <= 0) {
            rl_subtract_amount.visibility = View.GONE
        } else {
            rl_subtract_amount.visibility = View.VISIBLE
            tv_subtract_amount.text = "-¥${doubleFromat(orderDetailInfo.preferenPrice)}"
        }

        tv_order_code.text = orderDetailInfo.orderCode
        tv_order_time.text = orderDetailInfo.createTime
        tv_pay_time.text = orderDetailInfo.payTime
        tv_pay_way.text = orderDetailInfo.payWay
        tv_from.text = orderDetailInfo.source
        // Copies the order code to the clipboard, replacing whatever text was there before.
        tv_copy.onClick {
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text = orderDetailInfo.orderCode //复制内容到系统粘贴板
            showToast("复制成功")
        }

        // Captures this response's status; a reload binds a new listener that replaces this one,
        // so the button always follows the latest status.
        tv_confirm.onClick {
            onConfirmClick(status, orderDetailInfo)
        }
    }

    /**
     * Status 2 and 3 both call updateOrder, with type 0 and type 1, which onUpdateResponse reads
     * as cancel and confirm receipt. Status 4 opens the comment screen, and 5 or any other value
     * does nothing.
     */
    private fun onConfirmClick(status: Int, orderDetailInfo: OrderDetailInfo) {
        when (status) {
            1 -> {
                showPayDialog(orderDetailInfo)
            }

            2 -> {
                showDelayDialog()
                mPresenter.updateOrder(mOrderId, 0)
            }

            3 -> {
                showDelayDialog()
                mPresenter.updateOrder(mOrderId, 1)
            }

            4 -> {
                AnkoInternals.internalStartActivity(this, CommentActivity::class.java, arrayOf(Pair("GOOD_LIST", mGoodList), Pair("ORDER_ID", mOrderId)))
            }
        }
    }

    /**
     * WeChat result: the id, price and cleared confirm flag go into Global before the pay call,
     * and nothing is launched if the payinfo is null. The code argument is not used.
     */
    override fun onPayResponse(isSuccess: Boolean, code: String, payInfo: PayInfo?) {
        hideDelayDialog()
        if (isSuccess && payInfo != null) {
            val payinfo = payInfo.payinfo
            Global.sPayOrderId = payInfo.orderId
            Global.sPayPrice = payInfo.payPrice
            payinfo?.let {
                Global.sIsConfirmPay = false
                PayUtils.getInstance(this).weChatPay(it.appid, it.partnerid, it.prepayid, it.packageX, it.noncestr, it.timestamp, it.sign)
            }
        }
    }

    /**
     * Alipay result: unlike WeChat, this sets sIsConfirmPay to true before launching the payment.
     */
    override fun onPayAliResponse(isSuccess: Boolean, code: String, aliPayInfo: AliPayInfo?) {
        hideDelayDialog()
        if (isSuccess && aliPayInfo != null) {
            Global.sPayOrderId = aliPayInfo.orderId
            Global.sPayPrice = aliPayInfo.payPrice
            Global.sIsConfirmPay = true
            PayUtils(this).aliPay(this, aliPayInfo.payinfo)
        }
    }

    private fun showPayDialog(data: OrderDetailInfo) {
        // Defaults to 2, the WeChat option; the row listeners below change this captured variable,
        // so the pay button sends whichever row was tapped last.
        var payWay = 2
        val dialog = BottomDialog(this, R.layout.dialog_pay_way)
        dialog.show()
        dialog.iv_close.onClick {
            dialog.dismiss()
        }
        dialog.tv_money.text = "¥${doubleFromat(data.payPrice)}"
        val rl_ali = dialog.rl_ali
        val rl_wechat = dialog.rl_wechat
        val iv_ali = dialog.iv_ali
        val iv_wechat = dialog.iv_wechat
        rl_ali.onClick {
            payWay = 1
            iv_ali.setImageResource(R.drawable.pay_selected)
            iv_wechat.setImageResource(R.drawable.pay_unselected)
        }
        rl_wechat.onClick {
            payWay = 2
            iv_ali.setImageResource(R.drawable.pay_unselected)
            iv_wechat.setImageResource(R.drawable.pay_selected)
        }

        dialog.tv_pay.onClick {
            // A zero-price order skips the presenter and any payment SDK: it marks success in
            // Global and opens PayResultActivity directly. The check is an exact comparison with
            // 0.0.
            if (data.payPrice == 0.0) {
                LogUtil.e("支付成功")
                Global.showToast("支付成功")
                Global.sIsPaySuccess = true
                Global.sIsConfirmPay = false
                var intent = Intent(this@OrderDetailActivity, PayResultActivity::class.java)
                intent.putExtra("ORDER_ID", data.orderId)
                intent.putExtra("PRICE", data.payPrice)
                startActivity(intent)

                dialog.dismiss()
            } else {
                // The dialog is dismissed before the request, which also stops the countdown
                // through the dismiss listener.
                showDelayDialog()
                dialog.dismiss()
                mPresenter.pay(mOrderId, payWay, data.handselStatus)
            }

        }

        val tv_seconds = dialog.tv_seconds
        if (!TextUtils.isEmpty(data.seconds.toString())) {
            val seconds = data.seconds
            // Converts the remaining seconds to milliseconds; for example 90 gives 90000 ms, shown
            // as whole seconds that count down once per second. A value of zero or below shows the
            // timeout text at once.
            val millisInFuture = (seconds.toLong() * 1000)
            if (millisInFuture > 0) {
                // counts down the remaining payment time in the dialog
                mTimer = object : CountDownTimer(millisInFuture, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        tv_seconds.text = "${millisUntilFinished / 1000}s"
                    }

                    override fun onFinish() {
                        tv_seconds.text = "支付已超时 金额"
                    }
                }.start()
            } else {
                tv_seconds.text = "支付已超时 金额"
            }
        }

        // Cancels and drops the timer so it stops writing into the closed dialog's view.
        dialog.setOnDismissListener {
            mTimer?.cancel()
            mTimer = null
        }
    }

    private fun showTipDialog() {
        AlertDialog.Builder(this).setMessage("系统升级中，当前暂时不能支付，请留意商城公告。")
                .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                .setPositiveButton("确认") { dialog, _ -> dialog.dismiss() }
                .show()
    }

    override fun initListener() {
        // Opens delivery tracking for this order; the button is only visible for statuses 3 and 4
        // on orders without free logistics.
        tv_deliver.onClick {
            AnkoInternals.internalStartActivity(this@OrderDetailActivity, DeliveryDetailActivity::class.java, arrayOf(Pair("ORDER_ID", mOrderId)))
        }

        // Uses the same type 0 update as cancelling from the confirm button, so success ends the
        // screen with RESULT_CODE_FROM_DETAIL.
        tv_cancel.onClick {
            showDelayDialog()
            mPresenter.updateOrder(mOrderId, 0)
        }

        tv_service.onClick {
            showDelayDialog()
            mPresenter.getService()
        }
    }

    override fun onDeleteResponse(isSuccess: Boolean, msg: String) {
    }

    /**
     * On failure only the loading dialog is hidden; on success the returned URL opens in
     * WebActivity.
     */
    override fun skipService(isSuccess: Boolean, url: String) {
        hideDelayDialog()
        if (!isSuccess) return
        AnkoInternals.internalStartActivity(this, WebActivity::class.java, arrayOf(Pair("URL", url)))
    }

    override fun onUpdateResponse(isSuccess: Boolean, type: Int) {
        hideDelayDialog()
        if (isSuccess) {
            // Type 0 returns to the caller. Any other type reloads the detail, which reruns
            // onDetailResponse and shows the new status.
            if (type == 0) {
                //取消订单
                setResult(RESULT_CODE_FROM_DETAIL)
                finish()
            } else {
                //确认收货
                showDelayDialog()
                mPresenter.getOrderDetail(mOrderId)
            }

        }
    }

    /**
     * Detaches this view from the presenter so late responses are not delivered to the destroyed
     * activity's views.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroyView()
    }
}
