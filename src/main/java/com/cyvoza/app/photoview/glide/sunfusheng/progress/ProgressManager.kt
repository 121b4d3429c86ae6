/*
 * Routes Glide's URL loads through one lazily built OkHttp client whose network interceptor wraps
 * each response body in ProgressResponseBody. Every read from that body adds to a running count
 * and calls notify. notify looks up the listener stored for the request URL, turns the count into
 * a percentage, drops the listener once the download is complete and posts the callback to the
 * main thread. Registration happens on the first addListener, so that call must come before the
 * download starts.
 */
package com.cyvoza.app.photoview.glide.sunfusheng.progress

import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.cyvoza.app.global.Global
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source
import java.io.InputStream

/**
 * Progress of Glide's picture downloads. On first use it makes Glide load URLs through an OkHttp
 * client whose responses count the bytes read; a listener added for a URL hears about that URL
 * until its download completes.
 */
object ProgressManager {

    /**
     * Keyed by URL, one listener per URL: adding another for the same URL replaces the first.
     * Reads arrive on OkHttp's threads, so every access is synchronized on the map.
     */
    private val listeners = HashMap<String, OnProgressListener>()
    private val handler = Handler(Looper.getMainLooper())
    private var registered = false

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .addNetworkInterceptor { chain ->
                    val request = chain.request()
                    val response = chain.proceed(request)
                    val body = response.body()
                    if (body == null) response
                    else response.newBuilder().body(ProgressResponseBody(request.url().toString(), body)).build()
                }
                .build()
    }

    fun addListener(url: String, listener: OnProgressListener) {
        register()
        synchronized(listeners) { listeners[url] = listener }
    }

    private fun register() {
        if (registered) return
        // Without an app context nothing is registered and registered stays false, so a later
        // addListener tries again; the listener is stored either way.
        val context = Global.sContext ?: return
        Glide.get(context).registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(okHttpClient))
        registered = true
    }

    /**
     * done: the body has been read to its end.
     */
    private fun notify(url: String, bytesRead: Long, totalBytes: Long, done: Boolean) {
        val listener = synchronized(listeners) { listeners[url] } ?: return
        // A body is complete at its end or once the bytes read reach a known length: with
        // totalBytes 2000, 500 bytes give 25 and 2000 give 100. An unknown length of -1 stays at 0
        // until the end.
        val complete = done || totalBytes in 1..bytesRead
        val percentage = if (complete) 100 else if (totalBytes > 0) (bytesRead * 100 / totalBytes).toInt() else 0
        if (complete) synchronized(listeners) { listeners.remove(url) }
        handler.post { listener.onProgress(url, complete, percentage, bytesRead, totalBytes) }
    }

    private class ProgressResponseBody(private val url: String, private val body: ResponseBody) : ResponseBody() {

        private val source: BufferedSource by lazy { Okio.buffer(counting(body.source())) }

        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        override fun source(): BufferedSource = source

        private fun counting(source: Source): Source = object : ForwardingSource(source) {
            var totalRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = super.read(sink, byteCount)
                if (read != -1L) totalRead += read
                // -1 means the source is exhausted; if an earlier read already completed and
                // removed the listener, this call finds none and does nothing.
                notify(url, totalRead, contentLength(), read == -1L)
                return read
            }
        }
    }
}
