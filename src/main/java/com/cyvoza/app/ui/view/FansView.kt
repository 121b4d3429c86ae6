package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.AgentQuotaDescInfo
import com.cyvoza.app.modle.bean.FansInfo

/**
 * 我的粉丝
 */

interface FansView {
    //加载失败
    fun onLoadFail()

    //刷新数据
    fun onRefresh(data: List<FansInfo>?)

    //加载更多数据
    fun onLoadMore(data: List<FansInfo>?)

    // 开通会员成功
    fun onOpenVip(isSuccess: Boolean, msg: String)

    // 代言人权益说明
    fun onAgentQuotaDesc(agentQuotaDescInfo: AgentQuotaDescInfo?)
}
