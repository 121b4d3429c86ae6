package com.cyvoza.app.photoview.view.listener

/**
 * 点击事件
 */
interface OnLikeClickListener {
    /**
     *
     * @param isPoint 是否已点赞
     * @param likeCount 点赞数量
     */
    fun onClick(isPoint: Int, likeCount: Int)
}
