// Stand-in for OkGo 3 (com.lzy.okgo), not served by the registry: request headers.
package com.lzy.okgo.model

class HttpHeaders {

    internal val headersMap = LinkedHashMap<String, String?>()

    fun put(key: String, value: String?) {
        headersMap[key] = value
    }

    fun put(headers: HttpHeaders) {
        for ((key, value) in headers.headersMap.entries.toList()) headersMap[key] = value
    }

    fun remove(key: String): String? = headersMap.remove(key)

    override fun toString(): String = headersMap.toString()
}
