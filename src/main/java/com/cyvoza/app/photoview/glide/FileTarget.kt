package com.cyvoza.app.photoview.glide

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

/**
 * Target for Glide's downloadOnly(): the picture goes to Glide's disk cache and nothing is
 * displayed; subclasses may act on the downloaded file.
 */
open class FileTarget : SimpleTarget<File>() {

    /**
     * This does nothing because the download itself fills Glide's disk cache; subclasses override
     * it to use the file.
     */
    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
    }
}
