package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.DataStatisticInfo

/**
 * 资金列表
 */

interface DataStatisticView {
    //加载数据
    fun onDataResponse(isSuccess: Boolean, data: DataStatisticInfo?)
}
