// Stand-in for update_app (com.vector.update_app), not served by the registry: asks the given
// HttpManager for the update URL, lets UpdateCallback read the answer and tells it whether there
// is a new version; download fetches the APK through the HttpManager (nothing is installed).
package com.vector.update_app

import android.app.Activity
import com.vector.update_app.service.DownloadService
import java.io.File

class UpdateAppManager private constructor(private val httpManager: HttpManager, private val updateUrl: String, private val isPost: Boolean,
                                           private val targetPath: String) {

    private var updateApp: UpdateAppBean? = null

    fun checkNewApp(callback: UpdateCallback) {
        callback.onBefore()
        val answer = object : HttpManager.Callback {
            override fun onResponse(result: String) {
                callback.onAfter()
                val bean = try {
                    callback.parseJson(result)
                } catch (e: Exception) {
                    callback.noNewApp(e.toString())
                    return
                }
                updateApp = bean
                if (bean.isUpdate) callback.hasNewApp(bean, this@UpdateAppManager) else callback.noNewApp("没有新版本")
            }

            override fun onError(error: String) {
                callback.onAfter()
                callback.noNewApp(error)
            }
        }
        val params = HashMap<String, String>()
        if (isPost) httpManager.asyncPost(updateUrl, params, answer) else httpManager.asyncGet(updateUrl, params, answer)
    }

    fun download(callback: DownloadService.DownloadCallback) {
        val url = updateApp?.apkFileUrl ?: return
        httpManager.download(url, targetPath, url.substringAfterLast('/'), object : HttpManager.FileCallback {
            override fun onBefore() = callback.onStart()

            override fun onProgress(progress: Float, total: Long) = callback.onProgress(progress, total)

            override fun onResponse(file: File) {
                callback.onFinish(file)
            }

            override fun onError(error: String) = callback.onError(error)
        })
    }

    class Builder {
        private var activity: Activity? = null
        private var httpManager: HttpManager? = null
        private var updateUrl = ""
        private var isPost = false
        private var targetPath = ""

        /**
         * The activity is stored but never read in this stub, while the library uses it to show
         * its update dialog and start its download service.
         */
        fun setActivity(activity: Activity) = apply { this.activity = activity }
        fun setHttpManager(httpManager: HttpManager) = apply { this.httpManager = httpManager }
        fun setUpdateUrl(updateUrl: String) = apply { this.updateUrl = updateUrl }
        fun setPost(isPost: Boolean) = apply { this.isPost = isPost }
        fun setTargetPath(targetPath: String) = apply { this.targetPath = targetPath }

        fun build() = UpdateAppManager(httpManager!!, updateUrl, isPost, targetPath)
    }
}
