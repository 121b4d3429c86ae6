/*
 * Runs a countdown on a TextView, disabling it and showing the remaining seconds on each tick,
 * then restores message, re-enables it and notifies the listener when it finishes. onTimeStart
 * fires in the constructor, before start() is called.
 */
package com.cyvoza.app.utils

import android.os.CountDownTimer
import android.widget.TextView

class TimeCountDownUtil(millisInFuture: Long, countDownInterval: Long, private val textView: TextView, private val message: String, private val listener: TimeCountDownInterface) : CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * Uses the companion defaults: 60000 ms counted down in 1000 ms steps.
     */
    constructor(textView: TextView, message: String, listener: TimeCountDownInterface) : this(millisInFuture, countDownInterval, textView, message, listener)

    init {
        listener.onTimeStart()
    }

    override fun onFinish() {
        cancel()
        listener.onTimeFinish()
        textView.text = message
        textView.isEnabled = true
    }

    override fun onTick(millisUntilFinished: Long) {
        textView.isEnabled = false
        // Integer division truncates, so 59500 ms remaining shows as 59.
        textView.text = "${millisUntilFinished / 1000}秒后重试"
    }

    companion object {
        private var millisInFuture: Long = 60000
        private var countDownInterval: Long = 1000
    }
}
