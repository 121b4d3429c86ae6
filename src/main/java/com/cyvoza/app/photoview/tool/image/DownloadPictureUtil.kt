package com.cyvoza.app.photoview.tool.image

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.cyvoza.app.photoview.ImagePreview
import com.cyvoza.app.photoview.tool.ui.ToastUtil
import com.cyvoza.app.utils.Tools
import java.io.File

object DownloadPictureUtil {

    /**
     * Saves the picture at url (through Glide's cache) into ImagePreview's folder on external
     * storage, tells the gallery, and toasts the result.
     */
    fun downloadPicture(context: Context, url: String) {
        // Toasts have to run on the main thread, while the save runs on the thread below.
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val dir = File(Environment.getExternalStorageDirectory(), ImagePreview.getInstance().folderName)
            // The name is the current time in milliseconds, so saves don't overwrite each other;
            // null means the save failed.
            val saved = Tools.saveImage(context, url, dir, System.currentTimeMillis().toString() + ".jpg")
            handler.post {
                if (saved != null) {
                    // The toast names the folder the file was saved in.
                    ToastUtil.getInstance()._short(context, "成功保存到 " + saved.parent)
                } else {
                    ToastUtil.getInstance()._short(context, "保存失败")
                }
            }
        }.start()
    }
}
