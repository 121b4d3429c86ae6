package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.InviteFansInfo

/**
 * 我邀请的粉丝
 */

interface InviteFansView {
    //返回邀请的粉丝列表
    fun onListResponse(isSuccess: Boolean, data: List<InviteFansInfo>?)
}
