/*
 * Countdown timer that rewrites tvTime with the remaining time, formatted by Utils.stringForTime,
 * on each tick, and shows a timeout message when it finishes.
 */
package com.cyvoza.app.ui.activity

import android.os.CountDownTimer
import android.widget.TextView
import com.cyvoza.app.utils.Utils

class PreviewOrderActivityShowPayDialog5(private val tvTime:TextView,val time:Long,millisInFuture: Long,countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        tvTime.text = "请在${Utils.stringForTime(millisUntilFinished)}内完成支付 金额"
    }

    override fun onFinish() {
        tvTime.text = "支付已超时 金额"
    }
}
