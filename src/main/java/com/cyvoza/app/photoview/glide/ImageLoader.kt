package com.cyvoza.app.photoview.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.signature.EmptySignature
import java.io.File
import java.security.MessageDigest

object ImageLoader {

    /**
     * The file Glide's disk cache holds for a picture downloaded with downloadOnly(), or null when
     * it is not cached. Glide names the file after the hash of the source key (the URL) and the
     * empty signature, with ".0" for the first value of the entry.
     */
    fun getGlideCacheFile(context: Context?, url: String): File? {
        if (context == null || url.isEmpty()) return null
        val dir = Glide.getPhotoCacheDir(context) ?: return null
        // The key must digest exactly as Glide's own does, or the computed name misses the cached
        // file even when it exists.
        val safeKey = SafeKeyGenerator().getSafeKey(OriginalKey(url))
        val file = File(dir, "$safeKey.0")
        // A missing file means the original is not cached, and the caller then shows the thumbnail
        // instead.
        return if (file.exists()) file else null
    }

    /**
     * Same digest as Glide's own key for original (source) data.
     */
    private class OriginalKey(private val url: String) : Key {

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            GlideUrl(url).updateDiskCacheKey(messageDigest)
            EmptySignature.obtain().updateDiskCacheKey(messageDigest)
        }

        /**
         * equals and hashCode follow the URL alone, so two keys for one URL count as the same key.
         */
        override fun equals(other: Any?): Boolean = other is OriginalKey && other.url == url

        override fun hashCode(): Int = url.hashCode()
    }
}
