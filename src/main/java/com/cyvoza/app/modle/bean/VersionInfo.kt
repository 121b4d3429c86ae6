/*
 * Pairs a url with a versionCode held as a String, not a number.
 */
package com.cyvoza.app.modle.bean

data class VersionInfo(
        var url: String,
        var versionCode: String
)
