/*
 * Drives an order's delivery screen: deliveryDetail loads the DeliveryInfo for an order,
 * getService fetches the service string, and updateOrder changes the order's status. Each result
 * goes to the DeliveryDetailView through a safe call, so replies after destroyView are dropped.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.DeliveryInfo
import com.cyvoza.app.presenter.interf.IDeliveryDetailPresenter
import com.cyvoza.app.ui.view.DeliveryDetailView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class DeliveryDetailPresenter(
        private var mView: DeliveryDetailView?
) : IDeliveryDetailPresenter {

    override fun deliveryDetail(orderId: Int) {
        HttpService.deliveryDetail(orderId, object : HoCallback<DeliveryInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<DeliveryInfo>) {
                mView?.refreshPage(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.refreshPage(false, null)
            }
        })
    }

    override fun getService() {
        HttpService.service(object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.skipService(true, response.dataStr)
            }

            override fun onRequestError(code: String) {
                mView?.skipService(false, "")
            }
        })
    }

    override fun updateOrder(orderId: Int, status: Int) {
        // The status is also given to the callback. On success the view receives response.type
        // rather than the status passed in, so it reports whatever the reply carries.
        HttpService.updateOrderStatus(orderId, status, object : HoCallback<String>(status,true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                // The server message is shown as a toast before the view is told, and it is shown
                // even if the view has already been cleared.
                Global.showToast(response.msg)
                mView?.onUpdateResponse(true, response.type)
            }

            override fun onRequestError(code: String) {
                mView?.onUpdateResponse(false, 0)
            }
        })
    }

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
