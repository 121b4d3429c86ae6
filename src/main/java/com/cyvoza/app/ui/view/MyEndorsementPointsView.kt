package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.IntegralDetailInfo

/**
 * 代言赚积分
 */

interface MyEndorsementPointsView {
    //加载失败
    fun onLoadFail()
    //刷新数据
    fun onRefresh(data: List<IntegralDetailInfo>?)
    //加载更多数据
    fun onLoadMore(data: List<IntegralDetailInfo>?)
}
