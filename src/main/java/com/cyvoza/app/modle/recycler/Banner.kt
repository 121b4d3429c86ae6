/*
 * Holds one banner slide: an image, an optional video, and its index.
 */
package com.cyvoza.app.modle.recycler

data class Banner(val videoPath: String? = null,
                  val imagePath: String,
                  val position: Int)
