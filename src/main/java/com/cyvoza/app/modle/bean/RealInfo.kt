package com.cyvoza.app.modle.bean

/**
 * 实名认证信息
 * @param userName  用户名
 * @param cardId    身份证号
 * @param state     认证状态
 *
 */
class RealInfo{
    /**
     * Fields are nullable and default to null until filled, so check before displaying or
     * submitting.
     */
    var userName: String? = null
    var cardId: String? = null
    var state: String? = null
}
