// Stand-in for OkGo 3 (com.lzy.okgo), not served by the registry: request parameters, text and files.
package com.lzy.okgo.model

import java.io.File

class HttpParams {

    internal val urlParamsMap = LinkedHashMap<String, String>()
    internal val fileParamsMap = LinkedHashMap<String, File>()

    fun put(key: String, value: String?) {
        if (value != null) urlParamsMap[key] = value
    }

    fun put(key: String, value: Int) = put(key, value.toString())

    fun put(key: String, value: Boolean) = put(key, value.toString())

    fun put(key: String, file: File) {
        fileParamsMap[key] = file
    }

    fun put(params: HttpParams) {
        urlParamsMap.putAll(params.urlParamsMap)
        fileParamsMap.putAll(params.fileParamsMap)
    }

    override fun toString(): String =
            if (fileParamsMap.isEmpty()) urlParamsMap.toString() else "$urlParamsMap $fileParamsMap"
}
