/*
 * Starts WeChat and Alipay payments and shows the bottom dialog where the user picks one of them.
 * showPayDialog collects the choice and hands it to the caller's pay callback. aliPay runs the
 * blocking Alipay call on a new thread and posts its result to PayResultUtil's handler, which
 * routes it to the success or failure screen; weChatPay only sends the request and does not go
 * through PayResultUtil here. timeTick rewrites the countdown tip inside the same dialog while it
 * is showing.
 */
package com.cyvoza.app.utils

import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Constants
import com.cyvoza.app.global.Global
import com.cyvoza.app.ui.activity.PayResultFragment
import com.cyvoza.app.ui.widget.BottomDialog
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class PayUtils(private val activity: BaseActivity) {

    companion object {
        /**
         * Builds a new PayUtils on every call, so each caller gets its own lazily created dialog;
         * a null activity throws.
         */
        fun getInstance(activity: BaseActivity?): PayUtils = PayUtils(activity!!)
    }

    val payWayDialog by lazy { BottomDialog(activity, R.layout.dialog_pay_way) }

    fun weChatPay(activity: BaseActivity, appid: String, partnerId: String, prepayId: String, packageValue: String,
                  nonceStr: String, timeStamp: String, sign: String) {
        val iwxapi = WXAPIFactory.createWXAPI(activity, Constants.WECHAT_APP_ID)
        val request = PayReq()
        request.appId = appid
        request.partnerId = partnerId
        request.prepayId = prepayId
        request.packageValue = packageValue
        request.nonceStr = nonceStr
        request.timeStamp = timeStamp
        request.sign = sign
        // sendReq only hands the request to WeChat; this method receives no payment outcome.
        iwxapi.sendReq(request)
    }

    /**
     * The same payment started with the activity given to getInstance.
     */
    fun weChatPay(appid: String, partnerId: String, prepayId: String, packageValue: String,
                  nonceStr: String, timeStamp: String, sign: String) {
        weChatPay(activity, appid, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign)
    }

    fun aliPay(baseActivity: BaseActivity, orderInfo: String) {
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(baseActivity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(orderInfo, true)
            // The result map is wrapped in a message tagged SDK_PAY_FLAG, the only what value the
            // handler acts on, and the handler delivers it on the main looper.
            val msg = Message()
            msg.what = PayResultUtil.SDK_PAY_FLAG
            msg.obj = result
            PayResultUtil.getInstance(baseActivity).getHandler().sendMessage(msg)
        }
        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    fun showPayDialog(payPrice: Double, orderId: Int, pay: (Int) -> Unit, closeAction: (() -> Unit)? = null) {
        payWayDialog.show()
        (payWayDialog.findViewById<View>(R.id.iv_close) as ImageView).setOnSingleClickListener {
            closeAction?.invoke()
            payWayDialog.dismiss()
        }
        (payWayDialog.findViewById<View>(R.id.tv_price) as TextView).text = "¥${Utils.doubleFromat(payPrice)}"
        val wechat = payWayDialog.findViewById<View>(R.id.rl_wechat) as RelativeLayout
        val ivWechat = payWayDialog.findViewById<View>(R.id.iv_wechat) as ImageView
        val alipay = payWayDialog.findViewById<View>(R.id.rl_ali) as RelativeLayout
        val ivAliPay = payWayDialog.findViewById<View>(R.id.iv_ali) as ImageView
        // payWay 2 means WeChat and 1 means Alipay; each call to showPayDialog resets the choice
        // to WeChat and reattaches all listeners on the reused dialog.
        var payWay = 2
        ivWechat.setImageResource(R.mipmap.icon_pay_select)
        ivAliPay.setImageResource(R.mipmap.icon_pay_unselect)

        wechat.setOnSingleClickListener {
            payWay = 2
            ivWechat.setImageResource(R.mipmap.icon_pay_select)
            ivAliPay.setImageResource(R.mipmap.icon_pay_unselect)
        }
        alipay.setOnSingleClickListener {
            payWay = 1
            ivWechat.setImageResource(R.mipmap.icon_pay_unselect)
            ivAliPay.setImageResource(R.mipmap.icon_pay_select)
        }

        (payWayDialog.findViewById<View>(R.id.tv_pay) as TextView).setOnSingleClickListener {
            // A zero price skips both payment SDKs and opens the result screen directly;
            // sIsConfirmPay is set false, so a later failure callback in PayResultUtil does
            // nothing.
            if (payPrice == 0.0) {
                LogUtil.e("支付成功")
                Global.showToast("支付成功")
                Global.sIsPaySuccess = true
                Global.sIsConfirmPay = false
                val bundle = Bundle()
                bundle.putInt("ORDER_ID", orderId)
                bundle.putDouble("PRICE", payPrice)
                activity.start(PayResultFragment.newInstance(bundle))
                payWayDialog.dismiss()
            } else {
                activity.showDelayDialog()
                payWayDialog.dismiss()
                pay(payWay)
            }
        }
    }

    fun timeTick(millisUntilFinished: Long, isTailPrice: Boolean = false) {
        // isTailPrice takes precedence over the remaining time, so a tail-price dialog always
        // shows the plain label.
        val s = when {
            isTailPrice -> "金额"
            millisUntilFinished > 0 -> {
                val time = CountDownUtil.getCountDownTimerTips(millisUntilFinished)
                // The tip must split on colons into at least four fields; fields 2 and 3 fill the
                // text, so "a:b:12:05" yields 12 and 05.
                val timeList = time.split(":").toMutableList()
                "请在${timeList[2]}分${timeList[3]}秒内完成支付 金额"
            }
            else -> "支付已超时 金额"
        }
        // Ticks that arrive while the dialog is hidden are dropped, and the last tip stays until
        // the next visible tick.
        if (payWayDialog.isShowing)
            (payWayDialog.findViewById<View>(R.id.tv_timetip) as TextView).text = s
    }


}
