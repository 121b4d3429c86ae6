package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.DetailIntegralInfo

/**
 * 添加评论
 */

interface CommentView {
    //提交评论
    fun onCommentResponse(isSuccess: Boolean, msg: String, detailIntegralInfo: DetailIntegralInfo?)

    //上传图片成功
    fun onUploadSuccess(path: String)

    //上传图片失败
    fun onUploadError()
}
