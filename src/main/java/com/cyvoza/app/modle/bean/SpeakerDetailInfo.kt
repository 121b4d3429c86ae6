package com.cyvoza.app.modle.bean

import java.io.Serializable

/**
 * 代言人说详情: one speaker's post about a good, with its pictures, the good and the likes
 * (isPoint 1 when the user has liked it; ulpList holds the likers' head pictures).
 */
class SpeakerDetailInfo : Serializable {
    var logoPath: String = ""
    var nickName: String = ""
    var content: String = ""
    var picList: List<String> = arrayListOf()
    var commodityId: Int = 0
    var commodityName: String = ""
    var commodityPicPath: String = ""
    /**
     * dealPrice is a String here, unlike the Double dealPrice of SpeakerGoodInfo.
     */
    var dealPrice: String = ""
    /**
     * An Int flag, not a Boolean: compare it with 1.
     */
    var isPoint: Int = 0
    var pointCount: Int = 0
    var ulpList: List<String> = arrayListOf()
}
