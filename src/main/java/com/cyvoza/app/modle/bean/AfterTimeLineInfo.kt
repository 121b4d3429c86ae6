package com.cyvoza.app.modle.bean

/**
 * One step of the after-sales timeline, built by the screen (not parsed from the server).
 */
class AfterTimeLineInfo {
    /**
     * Both fields start null until the screen sets them.
     */
    var mMessage: String? = null
    var mStatus: TimeLineStatus? = null

    enum class TimeLineStatus {
        ACTIVE,
        INACTIVE
    }
}
