package com.cyvoza.app.photoview.bean

import java.io.Serializable

/**
 * One picture of the big-picture preview: a small version for quick display and the original.
 */
class ImageInfo : Serializable {
    /**
     * Both start empty; grid cells load thumbnailUrl, and full-screen pages load originUrl.
     */
    var thumbnailUrl: String = ""
    var originUrl: String = ""
}
