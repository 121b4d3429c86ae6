package com.cyvoza.app.utils

import java.util.Locale

object TimeUtils {

    /**
     * Milliseconds as "HH:mm:ss", leftover milliseconds dropped; hours are not capped at 24, e.g.
     * 3723000 gives "01:02:03".
     */
    fun getHourMinSec(millis: Long): String {
        val totalSeconds = millis / 1000
        val hours = totalSeconds / 3600
        // Minutes within the hour. With 3723 s, 3723 / 60 = 62 and 62 % 60 = 2.
        val minutes = totalSeconds / 60 % 60
        val seconds = totalSeconds % 60
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
    }
}
