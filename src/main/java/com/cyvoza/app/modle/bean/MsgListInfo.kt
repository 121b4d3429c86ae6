package com.cyvoza.app.modle.bean

/**
 * One message of a message list: an activity (opened by url), a notice (opened by messageId) or
 * an order message.
 */
class MsgListInfo {
    var messageId: Int = 0
    var title: String = ""
    /**
     * content is the only nullable text here; check it before use.
     */
    var content: String? = null
    var remark: String = ""
    var logoPath: String = ""
    var createTime: String = ""
    var url: String = ""
}
