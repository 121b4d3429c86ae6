/*
 * Runs a once-per-second countdown on the main thread over CountDownBean items and writes each
 * item's remaining time into timeLables as day, hour, minute and second strings. startDown cancels
 * any running tick, stores the list and server time, then posts the refresh runnable. Each tick
 * computes an item's remaining time from serverTime the first time it sees the item, then
 * subtracts 1000 ms from the value cached in timeMap. The callback receives the whole list after
 * every tick unless isEditMode is set, and ticking stops once nothing is still counting.
 */
package com.cyvoza.app.utils

import android.os.Handler
import android.os.Looper
import com.cyvoza.app.modle.bean.CountDownBean

/**
 * @description 优惠提醒倒计时
 */
class CommodityCountDownUtil(val onDownCallback: (List<CountDownBean>) -> Unit) : CountDownUtil() {
    private lateinit var countDownBeans: List<CountDownBean>
    val handler = Handler(Looper.getMainLooper())
    /**
     * Remaining milliseconds per item id. endDown clears it, so a restart recomputes every item
     * from serverTime.
     */
    private val timeMap = HashMap<Int, Long>()
    var isEditMode = false
    private var serverTime: Long = 0L //系统时间

    fun startDown(countDownBeans: List<CountDownBean>, serverTime: Long) {
        endDown()
        this.countDownBeans = countDownBeans
        this.serverTime = serverTime
        handler.post(refreshRunnable)
    }

    private val refreshRunnable by lazy {
        object : Runnable {
            override fun run() {
                var isv = false
                countDownBeans.forEach { timeItem ->
                    if (timeItem.isActivity) {
                        // Example: for an item in progress with serverTime 10000, startTime 5000
                        // and endTime 70000, this gives 70000-10000-1000 = 59000 ms, shown as
                        // 0:00:00:59.
                        var surplusTime = if (timeMap.containsKey(timeItem.id)) {
                            timeMap[timeItem.id]!! - 1000
                        } else {
                            if (timeItem.isActiving) {
                                val endTime = timeItem.endTime
                                //开始时间大于系统时间的，以开始时间为准
                                val downTime = if (serverTime > timeItem.startTime) serverTime else timeItem.startTime
                                endTime - downTime - 1000
                            } else {
                                //如果是预售
                                timeItem.startTime - serverTime
                            }
                        }
                        // Values from -999 to 0 still count as running, so the zero display gets
                        // one tick.
                        if (surplusTime > -1000) {
                            timeItem.timeLables = getCountDownTimerTips(surplusTime).split(":").toMutableList()
                            timeMap[timeItem.id] = surplusTime
                            isv = true
                        } else {
                            if (timeItem.isActiving) {//结束了
                                (timeItem.timeLables as MutableList<String>?)?.clear()
                                timeItem.isActivity = false
                            } else {//从预售变成进行中
                                // A presale whose start has passed switches to in progress. Its
                                // cache entry is dropped, so the next tick recomputes it from
                                // serverTime.
                                val downTime = if (serverTime > timeItem.startTime) serverTime else timeItem.startTime
                                val endTime = timeItem.endTime
                                surplusTime = endTime - downTime
                                timeItem.timeLables = getCountDownTimerTips(surplusTime).split(":").toMutableList()
                                timeMap.remove(timeItem.id)
                                timeItem.isActiving = true
                                isv = true
                            }
                        }
                    } else {//结束了
                        (timeItem.timeLables as MutableList<String>?)?.clear()
                    }
                }
                if (!isEditMode) onDownCallback(countDownBeans)
                // isv stays false only when no item is still counting and none switched this tick,
                // which ends the loop.
                if (isv)
                    handler.postDelayed(this, 1000L)
                else
                    endDown()
            }
        }
    }

    fun endDown() {
        timeMap.clear()
        handler.removeCallbacks(refreshRunnable)
    }

}
