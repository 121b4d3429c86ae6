// Stand-in for update_app (com.vector.update_app), not served by the registry: only the download
// listener of its download service is used.
package com.vector.update_app.service

import java.io.File

class DownloadService {

    interface DownloadCallback {
        fun onStart()
        fun onProgress(progress: Float, totalSize: Long)
        fun setMax(totalSize: Long)
        /** Returns whether the APK may be installed; nothing is installed here. */
        fun onFinish(file: File): Boolean
        fun onError(msg: String)
        fun onInstallAppAndAppOnForeground(file: File): Boolean
    }
}
