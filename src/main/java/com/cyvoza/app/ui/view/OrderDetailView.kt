/*
 * Callbacks for the order detail page: the loaded order, status updates told apart by an Int type,
 * two payment routes (PayInfo and AliPayInfo), each with a code, then deletion and service URL
 * results.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.AliPayInfo
import com.cyvoza.app.modle.bean.OrderDetailInfo
import com.cyvoza.app.modle.bean.PayInfo

interface OrderDetailView {
    fun onDetailResponse(orderDetailInfo: OrderDetailInfo)
    fun onUpdateResponse(isSuccess: Boolean, type: Int)
    fun onPayResponse(isSuccess: Boolean, code: String, payInfo: PayInfo?)
    fun onPayAliResponse(isSuccess: Boolean, code: String, aliPayInfo: AliPayInfo?)
    fun onDeleteResponse(isSuccess: Boolean, msg: String)
    fun skipService(isSuccess: Boolean, url: String)
}
