/*
 * Callbacks for a paged order list screen: refreshed and appended order lists, a load failure, and
 * an update result.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.AliPayInfo
import com.cyvoza.app.modle.bean.OrderInfo
import com.cyvoza.app.modle.bean.PayInfo

interface OrderListView {

    fun onRefresh(list: List<OrderInfo>?)

    fun onLoadMore(list: List<OrderInfo>?)

    /**
     * Both payment replies carry a flag, an error code and a payment payload that may be null.
     */
    fun onPayResponse(isSuccess: Boolean, errorCode: String, payInfo: PayInfo?)

    fun onPayAliResponse(isSuccess: Boolean, errorCode: String, payInfo: AliPayInfo?)

    fun onLoadFail()

    fun onUpdateResponse(isSuccess: Boolean)
}
