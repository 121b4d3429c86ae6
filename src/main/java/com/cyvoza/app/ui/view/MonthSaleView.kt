package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.MonthSaleInfo

/**
 * 月度目标
 */

interface MonthSaleView {
    //加载失败
    fun onLoadFail()

    //刷新数据
    fun onRefresh(data: List<MonthSaleInfo>?)

    //加载更多数据
    fun onLoadMore(data: List<MonthSaleInfo>?)

}
