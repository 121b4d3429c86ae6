/*
 * Callbacks for a payment result screen: a goods list, integral details and other success data,
 * each with a payload that may be null.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.DetailIntegralInfo
import com.cyvoza.app.modle.bean.PaySuccessGoodInfo
import com.cyvoza.app.modle.bean.PaySuccessOtherInfo

interface PayResultView {

    fun onGoodListResponse(isSuccess: Boolean, list: List<PaySuccessGoodInfo>?)

    fun onDetailIntegralResult(data: DetailIntegralInfo?)

    fun onPaySuccessOterResponse(isSuccess: Boolean, data: PaySuccessOtherInfo?)

}
