package com.cyvoza.app.photoview.glide.sunfusheng.progress

/**
 * Download progress of one picture URL, reported on the main thread.
 */
interface OnProgressListener {
    /**
     * @param imageUrl the URL the listener was added for
     * @param isComplete true once the whole body has been read
     * @param percentage 0 to 100
     */
    fun onProgress(imageUrl: String?, isComplete: Boolean, percentage: Int, bytesRead: Long, totalBytes: Long)
}
