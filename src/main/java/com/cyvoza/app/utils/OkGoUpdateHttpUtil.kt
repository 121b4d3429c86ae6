/*
 * asyncGet and asyncPost copy every parameter onto an OkGo request and pass update_app's callback
 * the string body or an error text. download lets OkGo hand the raw response to convertResponse.
 * That method streams the body into path/fileName on OkGo's background thread and posts progress
 * to the main thread. OkGo then reports the file through onSuccess or the failure through onError.
 */
package com.cyvoza.app.utils

import android.os.Handler
import android.os.Looper
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.Request
import com.vector.update_app.HttpManager
import java.io.File
import java.io.FileOutputStream

/**
 * The version check's HTTP access (update_app's HttpManager) through OkGo, so that it carries the
 * app's common headers and cookies. Answers and download progress arrive on the main thread.
 */
class OkGoUpdateHttpUtil : HttpManager {

    override fun asyncGet(url: String, params: Map<String, String>, callBack: HttpManager.Callback) {
        send(OkGo.get<String>(url), params, callBack)
    }

    override fun asyncPost(url: String, params: Map<String, String>, callBack: HttpManager.Callback) {
        send(OkGo.post<String>(url), params, callBack)
    }

    /**
     * The self-referencing bound R : Request<String, R> lets one helper take both GET and POST
     * requests, keeping params' chained return type.
     */
    private fun <R : Request<String, R>> send(request: R, params: Map<String, String>, callBack: HttpManager.Callback) {
        params.forEach { (key, value) -> request.params(key, value) }
        request.execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                // A missing response or body is passed on as an empty string, not as an error.
                callBack.onResponse(response?.body() ?: "")
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                callBack.onError(errorText(response))
            }
        })
    }

    /**
     * Writes url's body to path/fileName, reporting the share read so far (0 to 1).
     */
    override fun download(url: String, path: String, fileName: String, callback: HttpManager.FileCallback) {
        callback.onBefore()
        val handler = Handler(Looper.getMainLooper())
        OkGo.get<File>(url).execute(object : AbsCallback<File>() {
            override fun convertResponse(response: okhttp3.Response?): File? {
                // Without a body no file is created and null is returned.
                val body = response?.body() ?: return null
                val dir = File(path)
                if (!dir.exists()) dir.mkdirs()
                val file = File(dir, fileName)
                val total = body.contentLength()
                var read = 0L
                body.byteStream().use { input ->
                    FileOutputStream(file).use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n == -1) break
                            output.write(buffer, 0, n)
                            read += n
                            // contentLength is -1 when the length is unknown, so progress is
                            // reported only for a known size; e.g. 2048 of 8192 bytes posts 0.25.
                            if (total > 0) {
                                val progress = read.toFloat() / total
                                // One post per buffer read of up to 8192 bytes, each carrying its
                                // own progress value.
                                handler.post { callback.onProgress(progress, total) }
                            }
                        }
                    }
                }
                return file
            }

            override fun onSuccess(response: Response<File>?) {
                val file = response?.body()
                // A missing file is reported as an error.
                if (file != null) callback.onResponse(file) else callback.onError("下载失败")
            }

            override fun onError(response: Response<File>?) {
                super.onError(response)
                callback.onError(errorText(response))
            }
        })
    }

    private fun errorText(response: Response<*>?): String {
        // Uses the exception's message, or a generic network text when there is none.
        return response?.exception?.message ?: "网络异常"
    }
}
