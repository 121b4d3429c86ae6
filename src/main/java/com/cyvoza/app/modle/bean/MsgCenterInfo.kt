package com.cyvoza.app.modle.bean

/**
 * 消息中心: the latest activity and the latest notice, each with its title and time.
 */
class MsgCenterInfo {
    /**
     * Each text starts empty, so a field the response omits reads as an empty string, not null.
     */
    var activityTitle: String = ""
    var activityTime: String = ""
    var noticeTitle: String = ""
    var noticeTime: String = ""
    var m2: String = ""
}
