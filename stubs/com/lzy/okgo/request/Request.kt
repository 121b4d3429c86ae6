// Stand-in for OkGo 3 (com.lzy.okgo), not served by the registry: a request being built, and its
// run: OkHttp on a worker thread, convertResponse there, the callback on the main thread.
package com.lzy.okgo.request

import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.Callback
import com.lzy.okgo.exception.OkGoException
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import okhttp3.Call
import java.io.File
import java.io.IOException

@Suppress("UNCHECKED_CAST")
abstract class Request<T, R : Request<T, R>>(protected val url: String) {

    protected val params = HttpParams()
    private var cacheMode = CacheMode.NO_CACHE
    /**
     * The cache key defaults to the bare url, so two requests that differ only in params share one
     * cache entry. The library builds its default key from the url together with the query params.
     */
    private var cacheKey = url

    fun params(key: String, value: String?): R = apply { params.put(key, value) } as R
    fun params(key: String, value: Int): R = params(key, value.toString())
    fun params(key: String, value: Long): R = params(key, value.toString())
    fun params(key: String, value: Double): R = params(key, value.toString())
    fun params(key: String, value: Boolean): R = params(key, value.toString())
    fun params(key: String, file: File): R = apply { params.put(key, file) } as R
    fun params(params: HttpParams): R = apply { this.params.put(params) } as R

    fun cacheMode(cacheMode: CacheMode): R = apply { this.cacheMode = cacheMode } as R

    fun cacheKey(cacheKey: String): R = apply { this.cacheKey = cacheKey } as R

    /** The method, URL and body of this request. */
    protected abstract fun build(builder: okhttp3.Request.Builder): okhttp3.Request

    /** Sends the request; the callback's own type decides what convertResponse makes of the body. */
    fun <C> execute(callback: Callback<C>) {
        val okGo = OkGo.getInstance()
        if (cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST) {
            // The cache read here is a map in memory, so it is empty after each process start and
            // this branch delivers nothing then. The library keeps its cache in a database, which
            // survives restarts.
            val cached = synchronized(okGo.cache) { okGo.cache[cacheKey] }
            if (cached != null) okGo.delivery.post { callback.onCacheSuccess(Response(cached as C, 200)) }
        }
        val builder = okhttp3.Request.Builder()
        for ((key, value) in okGo.commonHeaders.headersMap) if (value != null) builder.header(key, value)
        okGo.client.newCall(build(builder)).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                okGo.delivery.post { callback.onError(Response(null, -1, e)) }
            }

            override fun onResponse(call: Call, response: okhttp3.Response) {
                val code = response.code()
                if (!response.isSuccessful) {
                    response.close()
                    val e = OkGoException("network error! http response code is $code")
                    okGo.delivery.post { callback.onError(Response(null, code, e)) }
                    return
                }
                val body = try {
                    response.use { callback.convertResponse(it) }
                } catch (e: Throwable) {
                    okGo.delivery.post { callback.onError(Response(null, code, e)) }
                    return
                }
                if (cacheMode != CacheMode.NO_CACHE && body != null) synchronized(okGo.cache) { okGo.cache[cacheKey] = body }
                okGo.delivery.post { callback.onSuccess(Response(body, code)) }
            }
        })
    }
}
