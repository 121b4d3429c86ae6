package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.IntegralGoodInfo

/**
 * 积分商品
 */

interface IntegralView
{
    //加载失败
    fun onLoadFail()

    //加载数据
    fun onRefresh(data: IntegralGoodInfo?)

    //加载更多
    fun onLoadMore(data: IntegralGoodInfo?)
}
