package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.MaterialInfo

/**
 * 免费素材
 */

interface MaterialView {
    //加载失败
    fun onLoadFail()

    //刷新
    fun onRefresh(data: List<MaterialInfo>?)

    //加载更多
    fun onLoadMore(data: List<MaterialInfo>?)

    //素材点赞
    fun onLikeResponse(isSuccess: Boolean, likeCount: Int)
}
