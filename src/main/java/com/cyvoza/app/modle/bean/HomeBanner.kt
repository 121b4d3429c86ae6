/*
 * Immutable data class for one home banner: its image, two titles and two link strings.
 */
package com.cyvoza.app.modle.bean

data class HomeBanner(
    val customLink: String,
    val imgUrl: String,
    val mainTitle: String,
    val subtitle: String,
    val url: String
)
