package com.cyvoza.app.modle.bean

/**
 * @param {addAgentCount:新增经纪人（新增代言人数量)
 *  addFansCount  新增粉丝
 * agentGrade  0普通代言人 1 代言人 2 区域 3城市 4省 5全国
 * customerCount  自定义
 * orderCount 订单数
 * salesAmount 销售额（成交总额)
 * shipmentTotal 发货总量
 * teamCount    团队成员统计
 * teamFansCount  团队用户统计
 * teamInviteCount 团队邀请代言人数量
 *     feeAmount 佣金
 * */
data class DataStatisticInfo(
    val shipmentTotal:String,
    val addAgentCount:String,
    val addFansCount:String,
    val agentGrade:Int,
    val customerCount:String,
    val feeAmount:String,
    val orderCount:String,
    val salesAmount:String,
    val teamCount:String,
    val teamFansCount:String,
    val teamInviteCount:String
){
    var aids: String? = null
    var agentCount: String = ""
    var fansCount: String = ""
    var refundAmount: String = ""
}
