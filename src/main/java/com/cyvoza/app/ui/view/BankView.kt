package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.BankInfo

/**
 * 银行卡
 */

interface BankView {
    //加载失败
    fun onLoadFail()

    //刷新
    fun onRefresh(data: BankInfo?)

    //加载更多
    fun onLoadMore(data: BankInfo?)
}
