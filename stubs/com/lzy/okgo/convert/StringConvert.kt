// Stand-in for OkGo 3 (com.lzy.okgo), not served by the registry: reads an HTTP body as text.
package com.lzy.okgo.convert

class StringConvert {

    @Throws(Throwable::class)
    fun convertResponse(response: okhttp3.Response?): String? = response?.body()?.string()
}
