/*
 * Holds one user's account, profile, balance, invitation, WeChat and display-toggle values, plus a
 * list of Advert entries.
 */
package com.cyvoza.app.modle.bean

/**
 * Every property is a non-null var with no default, so each one must be passed when constructing,
 * and equals, hashCode and copy cover all of them.
 */
data class UserInfo(
        var agentGrade: Int,
        var accountName: String,             // 用户帐号
        var nickName: String,
        var logoPath: String,
        var sex: String,
        var birthday: String,
        var balance: String,
        var integral: Int,
        var inviteNickName: String,
        var accessToken: String,
        var province: String,
        var city: String,
        var district: String,
        var isPush: Boolean,
        var centerFeeShow: Boolean,
        var earningFeeShow: Boolean,
        var orderFeeShow: Boolean,
        var isWechat: Boolean ,
        var wechatNickName: String ,
        var wechatLogoPath: String ,
        var inviteCode: String,
        var userId: Int,
        var inviteId: Int,
        var collectCount: Int,
        var couponCount: Int,
        var menberAdvertList: ArrayList<Advert>,
        var freezeFee: String,
        var memberShipNotes: String

)
