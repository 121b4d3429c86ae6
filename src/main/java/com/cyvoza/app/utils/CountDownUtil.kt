/*
 * Formats a millisecond duration as day:hour:minute:second. Hour, minute and second are
 * zero-padded to two digits, and the day count is not padded.
 */
package com.cyvoza.app.utils

open class CountDownUtil {

    companion object {
        private var SECOND_LONG = 1000
        private var MINUTE_LONG = 60 * SECOND_LONG
        private var HOUR_LONG = 60 * MINUTE_LONG
        private var DAY_LONG = 24 * HOUR_LONG

        fun getCountDownTimerTips(time: Long): String {
            var surplusTime = time
            // Example: 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, which gives
            // 1:01:01:01.
            var day = surplusTime / DAY_LONG
            surplusTime -= day * DAY_LONG
            var hour = surplusTime / HOUR_LONG
            surplusTime -= hour * HOUR_LONG
            var minute = surplusTime / MINUTE_LONG
            surplusTime -= minute * MINUTE_LONG
            // Long division truncates toward zero, so -500 ms yields 0:00:00:00.
            var second = surplusTime / SECOND_LONG
            if (second >= 60){
                minute += second/60
                second %= 60
            }
            if (minute >= 60){
                hour += minute/60
                minute %= 60
            }
            if (hour >= 24){
                day += hour/24
                hour %= 24
            }
            val dt = day.toString()
            var ht = hour.toString()
            if (hour < 10)
                ht = "0$ht"
            var mt = minute.toString()
            if (minute < 10)
                mt = "0$mt"
            var st = second.toString()
            if (second < 10)
                st = "0$st"
            return "$dt:$ht:$mt:$st"
        }
    }
}
