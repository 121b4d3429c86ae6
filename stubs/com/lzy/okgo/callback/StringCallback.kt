// Stand-in for OkGo 3 (com.lzy.okgo), not served by the registry: a callback that gets the body as text.
package com.lzy.okgo.callback

import com.lzy.okgo.convert.StringConvert

abstract class StringCallback : AbsCallback<String>() {

    private val convert = StringConvert()

    @Throws(Throwable::class)
    override fun convertResponse(response: okhttp3.Response?): String? = convert.convertResponse(response)
}
