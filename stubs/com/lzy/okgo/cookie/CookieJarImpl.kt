// Stand-in for OkGo 3 (com.lzy.okgo), not served by the registry: an OkHttp cookie jar over a cookie store.
package com.lzy.okgo.cookie

import com.lzy.okgo.cookie.store.MemoryCookieStore
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class CookieJarImpl(val cookieStore: MemoryCookieStore) : CookieJar {

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = cookieStore.saveCookie(cookies)

    override fun loadForRequest(url: HttpUrl): List<Cookie> = cookieStore.loadCookie(url)
}
