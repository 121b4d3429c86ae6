package com.cyvoza.app.utils

import android.util.Log

/**
 * Error-level logging under one tag.
 */
object LogUtil {

    private const val TAG = "LogUtil"

    /**
     * Logcat cuts a single entry at about 4 KB, so eCut splits longer text into pieces of this
     * many characters.
     */
    private const val MAX_LENGTH = 3000

    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    /**
     * Prints long text, such as a whole response body, as consecutive entries of at most
     * MAX_LENGTH characters each.
     */
    fun eCut(msg: String) {
        if (msg.length <= MAX_LENGTH) {
            Log.e(TAG, msg)
            return
        }
        var start = 0
        // Example: 7000 characters are logged as 0–3000, 3000–6000 and 6000–7000, three entries in
        // order.
        while (start < msg.length) {
            val end = Math.min(start + MAX_LENGTH, msg.length)
            Log.e(TAG, msg.substring(start, end))
            start = end
        }
    }
}
