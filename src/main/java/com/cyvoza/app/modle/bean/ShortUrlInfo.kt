/*
 * Wraps one shortUrl string, which is a var, so holders can reassign it.
 */
package com.cyvoza.app.modle.bean

data class ShortUrlInfo(
    var shortUrl: String
)
