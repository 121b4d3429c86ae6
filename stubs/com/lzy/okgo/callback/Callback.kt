// Stand-in for OkGo 3 (com.lzy.okgo), not served by the registry: what a request reports to.
package com.lzy.okgo.callback

import com.lzy.okgo.model.Response

interface Callback<T> {

    /** Runs on the worker thread: turns the HTTP answer into T. */
    @Throws(Throwable::class)
    fun convertResponse(response: okhttp3.Response?): T?

    /** The cached body, delivered on the main thread before the network answer. */
    fun onCacheSuccess(response: Response<T>?)

    fun onSuccess(response: Response<T>?)

    fun onError(response: Response<T>?)
}
