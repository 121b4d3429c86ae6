// Stand-in for OkGo 3 (com.lzy.okgo), not served by the registry: the base callback.
package com.lzy.okgo.callback

import com.lzy.okgo.model.Response

abstract class AbsCallback<T> : Callback<T> {

    override fun onCacheSuccess(response: Response<T>?) {
    }

    override fun onError(response: Response<T>?) {
        response?.exception?.printStackTrace()
    }
}
