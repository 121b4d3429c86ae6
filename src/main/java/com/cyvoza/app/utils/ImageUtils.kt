package com.cyvoza.app.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.view.View
import com.cyvoza.app.global.Global
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Posters: a poster view is inflated without a parent, laid out at a fixed size, drawn into a
 * bitmap and saved as a JPEG in the public Pictures folder, where the gallery and WeChat find it.
 */
object ImageUtils {

    /**
     * Decodes a picture from the app's assets; null when the file is missing or unreadable.
     */
    fun getImageFromAssetsFile(context: Context, fileName: String): Bitmap? {
        return try {
            // decodeStream returns null for data it cannot decode; only a missing or unreadable
            // file lands in the catch.
            context.assets.open(fileName).use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Measures and lays out a view that is not attached to a window at exactly width x height
     * pixels, so that it can be drawn.
     */
    fun layoutView(view: View?, width: Int, height: Int) {
        if (view == null) return
        view.layout(0, 0, width, height)
        // EXACTLY specs force the poster size, because a view without a parent has no parent size
        // to follow.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        view.measure(widthSpec, heightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /**
     * Draws a laid-out view into a new bitmap of its size.
     */
    fun loadBitmapFromView(view: View?): Bitmap {
        // view must not be null.
        val v = view!!
        // A size of at least 1 x 1 avoids createBitmap rejecting a zero width or height.
        val bitmap = Bitmap.createBitmap(Math.max(v.width, 1), Math.max(v.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        v.draw(canvas)
        return bitmap
    }

    /**
     * Draws a drawable into a new bitmap of its own size (1 x 1 for one without a size), e.g. the
     * error image Glide hands to onLoadFailed.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        val bitmap = Bitmap.createBitmap(Math.max(drawable.intrinsicWidth, 1), Math.max(drawable.intrinsicHeight, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Saves a laid-out view as an image; returns the file's path, or "" when there is no view or
     * the file could not be written.
     */
    fun viewSaveToImage(view: View?, name: String): String {
        // A zero size means the view has not been laid out yet, for example because layoutView has
        // not run.
        if (view == null || view.width <= 0 || view.height <= 0) return ""
        return saveBitmap(view.context, loadBitmapFromView(view), name)
    }

    /**
     * Saves a bitmap as an image; returns the file's path, or "" when there is no bitmap or the
     * file could not be written.
     */
    fun viewSaveToImage(bitmap: Bitmap?, name: String): String {
        if (bitmap == null) return ""
        // A bitmap carries no context. If Global.sContext is null, the file is still written but
        // the gallery is not told.
        return saveBitmap(Global.sContext, bitmap, name)
    }

    private fun saveBitmap(context: Context?, bitmap: Bitmap, name: String): String {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // Returns "" when the Pictures folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) return ""
        // The timestamp keeps repeated saves of the same poster from overwriting each other.
        val file = File(dir, name + "_" + System.currentTimeMillis() + ".jpg")
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            // Tells the gallery about the new picture.
            context?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }
}
