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
        return try {
            val source = Glide.with(context).downloadOnly().load(url).submit().get()
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, "IMG_" + System.currentTimeMillis() + "_" + Math.abs(url.hashCode()) + ".jpg")
            source.copyTo(file, true)
            // Tells the gallery about the new picture.
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
