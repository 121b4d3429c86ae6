package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.GoodInfo

/**
 * 商品列表
 */

interface GoodListView {
    //加载失败
    fun onLoadFail()

    //刷新
    fun onRefresh(data: List<GoodInfo>?)

    //加载更多
    fun onLoadMore(data: List<GoodInfo>?)
}
