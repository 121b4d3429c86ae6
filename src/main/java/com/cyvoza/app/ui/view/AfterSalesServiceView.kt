package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.RefundInfo

/**
 * 售后列表
 */

interface AfterSalesServiceView {
    //加载失败
    fun onLoadFail()

    //刷新数据
    fun onRefresh(data: List<RefundInfo>?)

    //加载更多数据
    fun onLoadMore(data: List<RefundInfo>?)

    //取消申请
    fun onUpdateResponse(isSuccess: Boolean, msg: String)
}
