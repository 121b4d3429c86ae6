// Stand-in for OkGo 3 (com.lzy.okgo), not served by the registry: a POST, form-encoded, or
// multipart when files are given.
package com.lzy.okgo.request

import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.net.URLConnection

class PostRequest<T>(url: String) : Request<T, PostRequest<T>>(url) {

    override fun build(builder: okhttp3.Request.Builder): okhttp3.Request {
        val body: RequestBody
        if (params.fileParamsMap.isEmpty()) {
            val form = FormBody.Builder()
            for ((key, value) in params.urlParamsMap) form.add(key, value)
            body = form.build()
        } else {
            val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
            for ((key, value) in params.urlParamsMap) multipart.addFormDataPart(key, value)
            for ((key, file) in params.fileParamsMap) {
                val type = MediaType.parse(URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream")
                multipart.addFormDataPart(key, file.name, RequestBody.create(type, file))
            }
            body = multipart.build()
        }
        return builder.url(url).post(body).build()
    }
}
