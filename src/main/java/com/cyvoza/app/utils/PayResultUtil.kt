/*
 * Turns a finished payment result into a toast, a flag in Global and a move to the matching result
 * screen. getInstance keeps one PayResultUtil bound to the latest activity, plus a single shared
 * Handler. That handler reads the result map of an SDK_PAY_FLAG message and calls onPaySuccess or
 * onPayFail on whichever instance is current when the message arrives. Both callbacks read order,
 * group and charge state that must already be set in Global before the payment starts.
 */
package com.cyvoza.app.utils

import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.ui.activity.GroupOrderDetailFragment
import com.cyvoza.app.ui.activity.OrderListFragment
import com.cyvoza.app.ui.activity.PayResultFragment
import com.cyvoza.app.ui.activity.PreviewOrderFragment
import com.cyvoza.app.ui.fragment.PrincipalPayResultFragment

class PayResultUtil private constructor(val baseActivity: BaseActivity) {

    companion object {
        private var payResultUtil: PayResultUtil? = null
        private var handler: Handler? = null
        const val SDK_PAY_FLAG = 1

        /**
         * A call with a different activity replaces the instance so it holds that activity. The
         * handler is built once on the first activity's main looper, so results sent from
         * any thread are handled on the UI thread.
         */
        fun getInstance(baseActivity: BaseActivity): PayResultUtil {
            if (payResultUtil == null || payResultUtil!!.baseActivity !== baseActivity) {
                payResultUtil = PayResultUtil(baseActivity)
                if (handler == null) {
                    handler = object : Handler(baseActivity.mainLooper) {
                        @SuppressWarnings("unchecked")
                        override fun handleMessage(msg: Message?) {
                            if (msg != null && msg.what == SDK_PAY_FLAG) {
                                val obj = msg.obj as HashMap<String, String>
                                // Only a resultStatus of "9000" counts as success; any other
                                // value, or a map without that key, goes to onPayFail.
                                when (obj["resultStatus"]) {
                                    "9000" -> payResultUtil?.onPaySuccess()
                                    else -> payResultUtil?.onPayFail()
                                }
                            }
                        }
                    }
                }
            }
            return payResultUtil!!
        }
    }

    /**
     * Throws unless getInstance has run at least once, since getInstance is the only place the
     * handler is created.
     */
    fun getHandler() = handler!!

    fun onPaySuccess() {
        LogUtil.e("支付成功")
        Global.showToast("支付成功")
        Global.sIsPaySuccess = true
        // The branches are checked in order: a nonzero chargeId wins over activityType 2, which
        // wins over the plain order result built from sPayOrderId and sPayPrice.
        if (Global.chargeId != 0) {
            val bundle = Bundle()
            bundle.putInt("chargeId", Global.chargeId)
            baseActivity.startWithPop(PrincipalPayResultFragment.newInstance(bundle))
            // Cleared after use so a later payment does not land on the charge result screen
            // again.
            Global.chargeId = 0
        } else if (Global.activityType == 2) {
            val bundle = Bundle()
            bundle.putBoolean("isFromOrderList", false)
            bundle.putInt("groupListId", Global.groupListId)
            bundle.putInt("groupBuyingId", Global.groupBuyingId)
            if (baseActivity.getTopFragment() is PreviewOrderFragment) {
                baseActivity.startWithPop(GroupOrderDetailFragment.newInstance(bundle))
            } else {
                baseActivity.start(GroupOrderDetailFragment.newInstance(bundle))
            }
        } else {
            val bundle = Bundle()
            bundle.putInt("ORDER_ID", Global.sPayOrderId)
            bundle.putDouble("PRICE", Global.sPayPrice)
            if (baseActivity.getTopFragment() is PreviewOrderFragment) {
                baseActivity.startWithPop(PayResultFragment.newInstance(bundle))
            } else {
                baseActivity.start(PayResultFragment.newInstance(bundle))
            }
        }
    }

    fun onPayFail() {
        // With sIsConfirmPay false a failure is ignored entirely: no toast, no flag change and no
        // navigation.
        if (Global.sIsConfirmPay) {
            LogUtil.e("支付失败")
            Global.showToast("未支付成功")
            Global.sIsPaySuccess = false
            val bundle = Bundle()
            bundle.putInt("INDEX", 1)
            // A failed charge payment only clears chargeId and stays on the current screen; other
            // failures open the order list with INDEX 1.
            if (Global.chargeId != 0) {
                Global.chargeId = 0
            } else if (baseActivity.getTopFragment() is PreviewOrderFragment) {
                baseActivity.startWithPop(OrderListFragment.newInstance(bundle))
            } else {
                baseActivity.start(OrderListFragment.newInstance(bundle))
            }
        }
    }

}
