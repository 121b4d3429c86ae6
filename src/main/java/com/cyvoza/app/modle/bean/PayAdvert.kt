package com.cyvoza.app.modle.bean

/**
 * Every field is a non-null String, so each must be supplied on construction.
 */
data class PayAdvert(
    val content: String,
    val pictureType: String,
    val pictureUrl: String
)
