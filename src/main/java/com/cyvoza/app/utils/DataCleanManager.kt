package com.cyvoza.app.utils

import android.content.Context
import java.io.File
import java.math.BigDecimal

/**
 * The app's caches: the internal cache folder (Glide's pictures, OkGo ...) and, when there is
 * one, the cache folder on external storage.
 */
object DataCleanManager {

    /**
     * Total size of the caches as display text, e.g. "0K", "12.5KB", "3.27MB".
     */
    fun getTotalCacheSize(context: Context?): String {
        if (context == null) return getFormatSize(0)
        var size = getFolderSize(context.cacheDir)
        // externalCacheDir is null when external storage is unavailable, and getFolderSize counts
        // that as 0.
        size += getFolderSize(context.externalCacheDir)
        return getFormatSize(size)
    }

    /**
     * Deletes everything inside the cache folders; the folders themselves stay.
     */
    fun clearAllCache(context: Context?) {
        if (context == null) return
        deleteContents(context.cacheDir)
        deleteContents(context.externalCacheDir)
    }

    private fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (!file.isDirectory) return file.length()
        // listFiles returns null when the folder cannot be read, and such a folder counts as 0.
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0
    }

    private fun deleteContents(dir: File?) {
        // Only the folder's entries are deleted; the folder itself stays.
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun getFormatSize(size: Long): String {
        val kiloByte = size / 1024.0
        // Anything under 1024 bytes shows as "0K".
        if (kiloByte < 1) return "0K"
        val megaByte = kiloByte / 1024
        if (megaByte < 1) return format(kiloByte) + "KB"
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) return format(megaByte) + "MB"
        return format(gigaByte) + "GB"
    }

    private fun format(value: Double): String {
        // Rounds to two places and drops trailing zeros: 1536 bytes shows as "1.5KB" and 2048 as
        // "2KB".
        return BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString()
    }
}
