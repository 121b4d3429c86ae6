package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.BankDefaultInfo
import com.cyvoza.app.modle.bean.BankListInfo
import com.cyvoza.app.modle.bean.GongMallSignInfo

/**
 * 添加银行卡，代扣，公码绑定
 */

interface AddBankView {
    //获取签署信息
    fun onGongMallSign(isSuccess: Boolean, data: GongMallSignInfo?)

    //获取银行详情
    fun onBankListResponse(isSuccess: Boolean, data: List<BankListInfo>?)

    //加载默认结算数据
    fun onBankDefaultInit(isSuccess: Boolean, data: BankDefaultInfo?)
}
