package com.cyvoza.app.ui.view

/**
 * 添加身份证
 */

interface AddIdentityView {
    //更新资料、绑定身份证
    fun onUpdateResponse(isSuccess: Boolean, msg: String)

    //上传图片成功
    fun onUploadSuccess(path: String)

    //上传图片失败
    fun onUploadError()

    //获取协议
    fun onProtocolResponse(body: String?)
}
