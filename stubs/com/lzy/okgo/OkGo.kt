// Stand-in for OkGo 3 (com.lzy.okgo), not served by the registry: the client entry, its common
// headers, the cookie jar of the OkHttp client it is given, and the GET and POST requests.
package com.lzy.okgo

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.MemoryCookieStore
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.request.GetRequest
import com.lzy.okgo.request.PostRequest
import okhttp3.OkHttpClient

class OkGo private constructor() {

    private var context: Application? = null
    internal var client: OkHttpClient = OkHttpClient.Builder().cookieJar(CookieJarImpl(MemoryCookieStore())).build()
        private set

    /** Headers added to every request. */
    val commonHeaders = HttpHeaders()

    /** The cookie jar of the client given by setOkHttpClient. */
    val cookieJar: CookieJarImpl
        get() = client.cookieJar() as CookieJarImpl

    /** Last good body per cache key, for the cache modes that read the cache first. */
    internal val cache = HashMap<String, Any>()

    internal val delivery by lazy { Handler(Looper.getMainLooper()) }

    fun init(app: Application): OkGo {
        context = app
        return this
    }

    fun setOkHttpClient(okHttpClient: OkHttpClient): OkGo {
        client = okHttpClient
        return this
    }

    fun addCommonHeaders(headers: HttpHeaders): OkGo {
        commonHeaders.put(headers)
        return this
    }

    companion object {
        private val instance = OkGo()

        @JvmStatic
        fun getInstance(): OkGo = instance

        @JvmStatic
        fun <T> get(url: String): GetRequest<T> = GetRequest(url)

        @JvmStatic
        fun <T> post(url: String): PostRequest<T> = PostRequest(url)
    }
}
