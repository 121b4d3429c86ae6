// Stand-in for update_app (com.vector.update_app), not served by the registry: the HTTP access
// the update manager is given (the app's OkGoUpdateHttpUtil implements it).
package com.vector.update_app

import java.io.File

interface HttpManager {

    fun asyncGet(url: String, params: Map<String, String>, callBack: Callback)

    fun asyncPost(url: String, params: Map<String, String>, callBack: Callback)

    /** Downloads url into the file path/fileName. */
    fun download(url: String, path: String, fileName: String, callback: FileCallback)

    interface Callback {
        fun onResponse(result: String)
        fun onError(error: String)
    }

    interface FileCallback {
        fun onBefore()
        fun onProgress(progress: Float, total: Long)
        fun onResponse(file: File)
        fun onError(error: String)
    }
}
