package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.FootPrintInfo

/**
 * 足迹
 */

interface FootPrintView {
    //加载失败
    fun onLoadFail()

    //刷新
    fun onRefresh(data: List<FootPrintInfo>?)

    //加载更多
    fun onLoadMore(data: List<FootPrintInfo>?)

    //删除
    fun onDeleteResponse(isSuccess: Boolean, msg: String)
}
