package com.cyvoza.app.photoview.tool.image

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.cyvoza.app.photoview.ImagePreview
import com.cyvoza.app.photoview.tool.ui.ToastUtil
import java.io.File

object DownloadPictureUtil {

    /**
     * Saves the picture at url (through Glide's cache) into ImagePreview's folder on external
     * storage, tells the gallery, and toasts the result.
     */
    fun downloadPicture(context: Context, url: String) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val saved = try {
                val source = Glide.with(context).downloadOnly().load(url).submit().get()
                val dir = File(Environment.getExternalStorageDirectory(), ImagePreview.getInstance().folderName)
                if (!dir.exists()) dir.mkdirs()
                val file = File(dir, System.currentTimeMillis().toString() + ".jpg")
                source.copyTo(file, true)
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
                file
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            handler.post {
                if (saved != null) {
                    ToastUtil.getInstance()._short(context, "成功保存到 " + saved.parent)
                } else {
                    ToastUtil.getInstance()._short(context, "保存失败")
                }
            }
        }.start()
    }
}
