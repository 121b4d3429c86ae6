package com.cyvoza.app.modle.recycler

import com.cyvoza.app.modle.bean.GoodDetailInfo

/**
 * 描述：商品详情说说item
 */
data class GoodDetailSpeakItem(
    val commodityId: Int,
    val tips: String,  //小提示
    val nickName: String,  //卖家昵称
    val nickLogoPath: String,    //卖家头像
    val saidCount: Int,     //说说数量
    val saidList: List<GoodDetailInfo.SaidListBean>   //说说数据结构
) : BaseRecyclerItem()
