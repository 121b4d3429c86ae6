/*
 * Mutable data class that pairs a single path string with a list of path strings.
 */
package com.cyvoza.app.modle.bean

data class ImageInfo(
    var path: String,
    var pathList: List<String>
)
