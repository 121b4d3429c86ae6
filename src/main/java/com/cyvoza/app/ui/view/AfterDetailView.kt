package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.RefundDetailInfo

/**
 * 售后详情
 */

interface AfterDetailView {
    //刷新页面
    fun onRefreshDetail(isSucceed: Boolean, data: RefundDetailInfo?)
}
