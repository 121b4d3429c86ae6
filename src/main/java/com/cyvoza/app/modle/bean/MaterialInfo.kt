package com.cyvoza.app.modle.bean

/**
 * A sharing material of a good: its text and pictures, with isPoint 1 when the user has liked it.
 */
class MaterialInfo {
    var materialId: Int = 0
    var logoPath: String = ""
    var nickName: String = ""
    var content: String = ""
    var createTime: String = ""
    var picList: List<String> = arrayListOf()
    /**
     * An Int, not a Boolean: 1 means liked, so compare it with 1.
     */
    var isPoint: Int = 0
    var pointCount: Int = 0
}
