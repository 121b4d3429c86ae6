// Stand-in for OkGo 3 (com.lzy.okgo), not served by the registry: cookies kept in memory.
package com.lzy.okgo.cookie.store

import okhttp3.Cookie
import okhttp3.HttpUrl

class MemoryCookieStore {

    private val cookies = ArrayList<Cookie>()

    @Synchronized
    fun saveCookie(newCookies: List<Cookie>) {
        val now = System.currentTimeMillis()
        for (cookie in newCookies) {
            cookies.removeAll { it.name() == cookie.name() && it.domain() == cookie.domain() && it.path() == cookie.path() }
            if (cookie.expiresAt() > now) cookies.add(cookie)
        }
    }

    @Synchronized
    fun loadCookie(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        cookies.removeAll { it.expiresAt() <= now }
        return cookies.filter { it.matches(url) }
    }

    @Synchronized
    fun removeAllCookie(): Boolean {
        cookies.clear()
        return true
    }
}
