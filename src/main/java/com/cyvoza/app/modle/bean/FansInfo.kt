package com.cyvoza.app.modle.bean

/**
 * A fan or speaker row of the fans list. isSpeaker picks the speaker layout (sales and speaking
 * time) over the visitor one (spending and registration time); a freezeAmount of "0" hides the
 * frozen amount.
 */
class FansInfo {
    var userId: Int = 0
    var logoPath: String = ""
    var nickName: String = ""
    var province: String = ""
    var city: String = ""
    var district: String = ""
    var consumeAmount: String = ""
    /**
     * Starts at "0", so a row never given a frozen amount, such as one from fromSpeakerInfo, hides
     * it.
     */
    var freezeAmount: String = "0"
    var createTime: String = ""
    var lastTime: String = ""
    var inviteType: String = ""
    var agentGrade: Int = 0
    var isSpeaker: Boolean = false
    var isOwn: Boolean = false

    companion object {
        /**
         * A speaker list row shown with the fans adapter: sales as the amount, speaking time as
         * the time, and 直邀 / 间邀 from the invite flag.
         */
        fun fromSpeakerInfo(speaker: SpeakerInfo.ListBean): FansInfo {
            // Fields not copied keep their defaults: freezeAmount "0", lastTime "", isOwn false.
            val info = FansInfo()
            info.userId = speaker.userId
            info.logoPath = speaker.logoPath
            info.nickName = speaker.nickName
            info.province = speaker.province
            info.city = speaker.city
            info.district = speaker.district
            // Sales go into consumeAmount and the speaking time into createTime, the fields the
            // fans adapter shows.
            info.consumeAmount = speaker.salesAmount
            info.createTime = speaker.agentTime
            info.inviteType = if (speaker.isIsStraightInvite) "直邀" else "间邀"
            info.agentGrade = speaker.agentGrade
            info.isSpeaker = true
            return info
        }
    }
}
