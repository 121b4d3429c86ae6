package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.GoodCommentInfo

/**
 * 商品评论
 */

interface GoodCommentView {
    //加载失败
    fun onLoadFail()

    //刷新评论列表
    fun onRefresh(data: List<GoodCommentInfo>?)

    //加载更多评论列表
    fun onLoadMore(data: List<GoodCommentInfo>?)

    //点赞
    fun onLikeResponse(isSuccess: Boolean, likeCount: Int, position: Int)
}
