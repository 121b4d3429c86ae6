/*
 * Backs an order list. It pages through orders of one kind, starts a payment for an order and
 * changes an order's status, and it reports each result to the attached view. Payment payloads are
 * decoded the same way as in OrderDetailPresenter.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AliPayInfo
import com.cyvoza.app.modle.bean.OrderInfo
import com.cyvoza.app.modle.bean.PayInfo
import com.cyvoza.app.presenter.interf.IOrderListPresenter
import com.cyvoza.app.ui.view.OrderListView
import com.google.gson.Gson
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class OrderListPresenter(private var mView: OrderListView?) : IOrderListPresenter {
    override fun pay(orderId: Int, payWay: Int, handselStatus: Int) {
        HttpService.pay(orderId, payWay, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                var dataStr = response.dataStr
                var gson = Gson()
                try {
                    // A payWay of 1 selects AliPayInfo and onPayAliResponse, and any other value
                    // selects PayInfo and onPayResponse. A parse failure also lands in
                    // onPayResponse, with a fixed message.
                    if (payWay == 1) {
                        var aliPayInfo = gson.fromJson(dataStr, AliPayInfo::class.java)
                        mView?.onPayAliResponse(true, response.code, aliPayInfo)
                    } else {
                        var payInfo = gson.fromJson(dataStr, PayInfo::class.java)
                        mView?.onPayResponse(true, response.code, payInfo)
                    }
                } catch (e: Exception) {
                    mView?.onPayResponse(false, "数据解析异常。", null)
                }

            }

            override fun onRequestError(code: String) {
                mView?.onPayResponse(false, code, null)
            }
        }, handselStatus)
    }

    override fun updateOrder(orderId: Int, status: Int) {
        // Unlike the detail screen, the view gets only a success flag here, with no status value,
        // and the callback is built without the status.
        HttpService.updateOrderStatus(orderId, status, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                Global.showToast(response.msg)
                mView?.onUpdateResponse(true)
            }

            override fun onRequestError(code: String) {
                mView?.onUpdateResponse(false)
            }
        })
    }

    override fun myOrder(type: Int, page: Int, loadType: Int) {
        // loadType goes to the callback, and the branch follows response.type. A value other than
        // INIT_DATA or LOAD_MORE reaches no view method.
        HttpService.myOrder(type, page, object : HoCallback<List<OrderInfo>>(loadType) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<OrderInfo>>) {
                if (response.type == BasePresenter.INIT_DATA) {
                    mView?.onRefresh(response.data)
                } else if (response.type == BasePresenter.LOAD_MORE) {
                    mView?.onLoadMore(response.data)
                }
            }

            override fun onRequestError(code: String) {
                mView?.onLoadFail()
            }
        })
    }

    override fun destroyView() {
        // Clearing the view makes every pending callback above skip its view call through the
        // safe-call operator.
        if (this.mView != null) {
            this.mView = null
        }
    }
}
