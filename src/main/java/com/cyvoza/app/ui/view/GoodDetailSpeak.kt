package com.cyvoza.app.ui.view

/**
 * 有好货
 */

interface GoodDetailSpeak {
    //专栏点赞
    fun onSpeakerLike(isSuccess: Boolean, likeCount: Int)
}
