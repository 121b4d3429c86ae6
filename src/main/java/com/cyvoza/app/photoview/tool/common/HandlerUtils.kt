package com.cyvoza.app.photoview.tool.common

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

object HandlerUtils {

    /**
     * A main-thread Handler that passes its messages to a callback held weakly, so pending
     * messages don't keep a closed screen alive; once the callback is gone they are dropped.
     */
    class HandlerHolder(callback: Handler.Callback) : Handler(Looper.getMainLooper()) {

        /**
         * Only this weak reference may point at the callback; a strong one would keep the screen
         * alive while messages wait in the queue.
         */
        private val callbackRef = WeakReference(callback)

        override fun handleMessage(msg: Message) {
            callbackRef.get()?.handleMessage(msg)
        }
    }
}
