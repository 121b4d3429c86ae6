package com.cyvoza.app.modle.bean

//获取发现商品列表数据
data class FindCommodityInfo(
    val commodityId: Int,
    val commodityName: String,
    val costPrice: String,
    val createTime: Long,
    val dealPrice: String,
    val initialInventory: Int,
    val isActivity: Boolean,
    val isGroupCommodity: Boolean,
    val isPreSale: Boolean,
    val kindList: List<String>,
    val labelList: List<Label>,
    val logoPath: String,
    val salesCount: Int,
    val smallLablePict: String,
    val sort: Int,
    val updateTime: Long,
    val groupRequireNumber: Int,//拼团要求总人数
    val groupPrice: String,//拼团价格
    val spikePrice: String,	//秒杀价格
    val fullCommodityTips: String?,
    val specialRemarks: String?
)
