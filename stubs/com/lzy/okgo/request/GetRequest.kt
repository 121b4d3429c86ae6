// Stand-in for OkGo 3 (com.lzy.okgo), not served by the registry: a GET with its params in the query.
package com.lzy.okgo.request

import okhttp3.HttpUrl

class GetRequest<T>(url: String) : Request<T, GetRequest<T>>(url) {

    override fun build(builder: okhttp3.Request.Builder): okhttp3.Request {
        val httpUrl = HttpUrl.get(url).newBuilder()
        for ((key, value) in params.urlParamsMap) httpUrl.addQueryParameter(key, value)
        return builder.url(httpUrl.build()).get().build()
    }
}
