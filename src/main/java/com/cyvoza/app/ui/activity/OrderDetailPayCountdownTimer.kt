/*
 * Counts down the time left to pay and rewrites a TextView on every tick, then shows a timeout
 * message when the timer ends.
 */
package com.cyvoza.app.ui.activity

import android.os.CountDownTimer
import android.widget.TextView
import com.cyvoza.app.utils.Utils

/**
 * 支付倒计时
 */
class OrderDetailPayCountdownTimer(private val tvTime: TextView, private val time: Long, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // Utils.stringForTime formats the remaining milliseconds, so the text changes once per
        // countDownInterval.
        val str = "请在" + Utils.stringForTime(millisUntilFinished) + "内完成支付 " + "金额"
        tvTime.text = str
    }

    override fun onFinish() {
        val str = "支付已超时" + " 金额"
        tvTime.text = str
    }
}
