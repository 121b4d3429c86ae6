package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.CollectionInfo

/**
 * 收藏
 */

interface CollectionView {
    //加载收藏数据
    fun onCollectionResponse(type: Int, isSuccess: Boolean, data: List<CollectionInfo>?)

    //取消收藏
    fun onDisCollectResponse(isSuccess: Boolean, msg: String)
}
