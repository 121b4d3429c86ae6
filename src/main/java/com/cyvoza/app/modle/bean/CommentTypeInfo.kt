package com.cyvoza.app.modle.bean

/**
 * A comment filter tag built by the comment page: type 0 all, 1 with pictures, 2 good, 3 fast
 * delivery, with the number of comments it holds.
 */
class CommentTypeInfo(val type: Int) {
    /**
     * Stays 0 until the page sets the number of comments.
     */
    var count: Int = 0
}
