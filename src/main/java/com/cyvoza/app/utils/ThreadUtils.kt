/*
 * Queues runnables on a shared main-looper Handler so they run on the UI thread.
 */
package com.cyvoza.app.utils

import android.os.Handler
import android.os.Looper

object ThreadUtils {

    val handler: Handler = Handler(Looper.getMainLooper())

    fun runOnMainThread(runnable: Runnable) {
        handler.post(runnable)
    }
}
