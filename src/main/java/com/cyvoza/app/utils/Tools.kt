package com.cyvoza.app.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import com.bumptech.glide.Glide
import java.io.File

object Tools {

    /**
     * The installed app's version name, "" when it can't be read.
     */
    fun getAppVersionName(context: Context?): String {
        if (context == null) return ""
        return try {
            // versionName may be null, and is then given as "".
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Whether an app with this package name is installed, e.g. "com.tencent.mm" for WeChat.
     */
    fun isAppAvilible(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Downloads a picture (through Glide's cache) and copies it into the public Pictures folder,
     * so that the user can pick it in WeChat. Blocks, so call it off the main thread. Returns the
     * saved file, or null when the download or the copy failed.
     */
    fun saveImageToSdCard(context: Context, url: String?): File? {
        if (url.isNullOrEmpty()) return null
        // The name holds the time and the URL's hash, so saving the same picture twice makes two
        // files.
        return saveImage(context, url, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "IMG_" + System.currentTimeMillis() + "_" + Math.abs(url.hashCode()) + ".jpg")
    }

    /**
     * Downloads a picture (through Glide's cache), copies it into dir as name and tells the
     * gallery. Blocks, so call it off the main thread. Returns the saved file, or null when the
     * download or the copy failed.
     */
    fun saveImage(context: Context, url: String, dir: File, name: String): File? {
        return try {
            // get() waits until the download is done. That is why this must run off the main
            // thread.
            val source = Glide.with(context).downloadOnly().load(url).submit().get()
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, name)
            // An existing file of that name is overwritten.
            source.copyTo(file, true)
            // Without the scan the new file does not show in the gallery or in other apps'
            // pickers.
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
