/*
 * Immutable advert: its picture URL, picture type and content, none nullable.
 */
package com.cyvoza.app.modle.bean

import java.io.Serializable

data class Advert(
    val content: String,
    val pictureType: String,
    val pictureUrl: String
) : Serializable
