package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.MsgListInfo

/**
 * 消息列表
 */

interface MsgListView {
    //加载失败
    fun onLoadFail()

    //加载数据
    fun onRefresh(data: List<MsgListInfo>?)

    //加载更多数据
    fun onLoadMore(data: List<MsgListInfo>?)
}
