/*
 * Plain mutable class, not a data class, so equality is by identity; every field starts at zero or
 * an empty GoodDetailInfo.GroupBean list.
 */
package com.cyvoza.app.modle.bean

class JoinGroupListInfo {
    var endTime:Long = 0
    var serverTime:Long = 0
    //拼单id
    var groupBuyingId = 0
    //拼单列表中的拼单id
    var groupListId = 0
    var commodityDetailId = 0
    // 拼单还差人数
    var lackNumber = 0
    var groupBuyingPersonList = arrayListOf<GoodDetailInfo.GroupBean>()
}
