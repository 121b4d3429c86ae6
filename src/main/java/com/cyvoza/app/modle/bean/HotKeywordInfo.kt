package com.cyvoza.app.modle.bean

/**
 * The default search word shown as the search hint, and the hot search tags.
 */
class HotKeywordInfo {
    var searchWord: String = ""
    /**
     * Starts as an empty list rather than null, so a response without tags leaves nothing to
     * null-check.
     */
    var list: List<String> = arrayListOf()
}
