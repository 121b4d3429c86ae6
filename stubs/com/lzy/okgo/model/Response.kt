// Stand-in for OkGo 3 (com.lzy.okgo), not served by the registry: the answer handed to callbacks.
package com.lzy.okgo.model

class Response<T>(private val body: T?, private val code: Int, var exception: Throwable? = null) {

    fun body(): T? = body

    /** The HTTP status, or -1 when no answer arrived. */
    fun code(): Int = code
}
