package com.cyvoza.app.modle.bean

/**
 * One comment on a good, with its pictures; isPoint 1 means the user has liked it.
 */
class GoodCommentInfo {
    var commodityCommentId: Int = 0
    var logoPath: String = ""
    var nickName: String = ""
    var content: String = ""
    var createTime: String = ""
    var picList: MutableList<String> = arrayListOf()
    /**
     * An Int, not a Boolean: only 1 means liked.
     */
    var isPoint: Int = 0
    var pointCount: Int = 0
}
