/*
 * Mutable group-buy order detail whose every property has a default, so an instance can be created
 * empty and filled field by field.
 */
package com.cyvoza.app.modle.bean

class GroupOrderDetailInfo {
    var groupBuyingId: Int = 0
    var groupListId: Int = 0
    /**
     * Starts at 1, not 0, as currentUserType does.
     */
    var groupStatus = 1
    var groupStatusDesc = ""
    var propertyNameValue: String = ""
    var quantity: Int = 0
    var price = ""
    var commodityName = ""
    var logoPath = ""
    var rules = ""
    var commodityId: Int = 0
    var endTime: Long = 0
    var serverTime: Long = 0
    /**
     * Starts as an empty mutable ArrayList, never null by default.
     */
    var groupBuyingPersonList = arrayListOf<GoodDetailInfo.GroupBean>()
    var dealPrice = ""
    var currentUserType = 1
    var lackNumber: Int = 0
    var shareTitle = ""
    var shareContent = ""
}
