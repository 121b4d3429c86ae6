package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.CouponInfo

/**
 * 个人优惠券信息
 */

interface MyCouponFView {
    //加载失败
    fun onLoadFail()

    //刷新数据
    fun onRefresh(status: Int, data: List<CouponInfo>?)

    //加载更多数据
    fun onLoadMore(status: Int, data: List<CouponInfo>?)

}
