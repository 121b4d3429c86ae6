package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.AliPayInfo
import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.CreateOrderInfo
import com.cyvoza.app.modle.bean.PayInfo

/**
 * Callbacks for creating an order and then paying it by either channel.
 */
interface PreviewOrderView {

    /**
     * createOrderInfo may be null when creation fails.
     */
    fun onOrderCreated(isSuccess: Boolean, createOrderInfo: CreateOrderInfo?)

    /**
     * freight is a Double, so money values are passed in floating point.
     */
    fun onFreightResponse(isSuccess: Boolean, freight: Double)

    fun onPayResponse(isSuccess: Boolean, errorCode: String, payInfo: PayInfo?)

    fun onPayAliResponse(isSuccess: Boolean, errorCode: String, payInfo: AliPayInfo?)

    /**
     * Used by the activity screen only (area list, ID card photo upload); the fragment screen
     * leaves them empty.
     */
    fun onAreaInfoResponse(isSuccess: Boolean) {}

    fun onPreviewOrderResponse(isSuccess: Boolean, data: ConfirmOrderInfo?, code: String) {}

    fun onGetCouponResponse(isSuccess: Boolean, msg: String) {}

    fun onUploadSuccess(path: String) {}

    fun onUploadError() {}


}
