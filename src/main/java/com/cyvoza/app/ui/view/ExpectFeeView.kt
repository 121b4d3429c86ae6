package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.TeamOrderInfo

/**
 * 预估收益
 */

interface ExpectFeeView {
    //加载失败
    fun onLoadFail()

    //刷新数据
    fun onRefresh(data: List<TeamOrderInfo>?)

    //加载更多数据
    fun onLoadMore(data: List<TeamOrderInfo>?)

}
