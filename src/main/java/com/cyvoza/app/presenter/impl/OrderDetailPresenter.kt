/*
 * Drives the order detail screen. It fetches the order, starts a payment, changes the order
 * status, deletes the order and fetches a service string, and it reports each outcome through a
 * matching method on the attached view. The requests share only the nullable view reference, which
 * destroyView clears so that replies arriving after the screen is gone call nothing.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AliPayInfo
import com.cyvoza.app.modle.bean.OrderDetailInfo
import com.cyvoza.app.modle.bean.PayInfo
import com.cyvoza.app.presenter.interf.IOrderDetailPresenter
import com.cyvoza.app.ui.view.OrderDetailView
import com.google.gson.Gson
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class OrderDetailPresenter(private var mView: OrderDetailView?) : IOrderDetailPresenter {
    override fun getService() {
        HttpService.service(object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                // The raw string payload is passed on unchanged. Failure sends false with an empty
                // string.
                var dataStr = response.dataStr
                mView?.skipService(true, dataStr)
            }

            override fun onRequestError(code: String) {
                mView?.skipService(false, "")
            }
        })
    }

    /**
     * A payWay of 1 decodes the payload as AliPayInfo and routes it to onPayAliResponse. Any other
     * value, for example 2, decodes it as PayInfo and routes it to onPayResponse. handselStatus is
     * passed to the request after the callback.
     */
    override fun pay(orderId: Int, payWay: Int, handselStatus: Int) {
        HttpService.pay(orderId, payWay, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                var dataStr = response.dataStr
                var gson = Gson()
                try {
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
        // status is given to the callback as well as to the request. Success reports response.type
        // to the view, and failure reports 0 in its place.
        HttpService.updateOrderStatus(orderId, status, object : HoCallback<String>(status, true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                Global.showToast(response.msg)
                mView?.onUpdateResponse(true, response.type)
            }

            override fun onRequestError(code: String) {
                mView?.onUpdateResponse(false, 0)
            }
        })
    }

    override fun deleteOrder(orderId: Int) {
        HttpService.deleteOrder(orderId, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                // The server message is shown as a toast and is also handed to the view. Failure
                // sends a fixed failure text.
                Global.showToast(response.msg)
                mView?.onDeleteResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                mView?.onDeleteResponse(false, "删除失败")
            }
        })
    }

    override fun getOrderDetail(orderId: Int) {
        HttpService.orderDetail(orderId, object : HoCallback<OrderDetailInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<OrderDetailInfo>) {
                mView?.onDetailResponse(response.data!!)
            }

            override fun onRequestError(code: String) {

            }
        })
    }

    override fun destroyView() {
        if (this.mView != null) {
            this.mView = null
        }
    }
}
