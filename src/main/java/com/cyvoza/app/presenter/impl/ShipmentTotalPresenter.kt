/*
 * Fetches the shipment total for a month type through HttpService and passes the outcome to the
 * view held in mView. A request error sends false with null, and success sends true with the
 * response data.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.ShipmentTotalInfo
import com.cyvoza.app.presenter.interf.IShipmentTotalPresenter
import com.cyvoza.app.ui.view.ShipmentTotalView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class ShipmentTotalPresenter(var mView: ShipmentTotalView?) : IShipmentTotalPresenter {
    /**
     * Clearing mView makes any callback that arrives later a no-op, because every callback reaches
     * the view through a safe call.
     */
    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }

    override fun getShipmentTotal(monthType: Int) {
        HttpService.getShipmentTotal(monthType, object : HoCallback<ShipmentTotalInfo>() {
            override fun onRequestError(code: String) {
                mView?.onShipmentTotal(false, null)
            }

            override fun handleSuccess(json: String?, response: HoBaseResponse<ShipmentTotalInfo>) {
                mView?.onShipmentTotal(true, response.data)
            }
        })
    }
}
