/*
 * Loads the address list through HttpService.addressList and passes it to AddressManageView as a
 * success flag plus the list, which is null on failure. destroyView drops the view, and the safe
 * calls then ignore any later replies.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.AddressInfo
import com.cyvoza.app.presenter.interf.IAddressManagePresenter
import com.cyvoza.app.ui.view.AddressManageView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class AddressManagePresenter(private var mView: AddressManageView?) : IAddressManagePresenter {
    override fun getAddressList() {
        HttpService.addressList(object : HoCallback<List<AddressInfo>>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<AddressInfo>>) {
                mView?.onAddressListResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onAddressListResponse(false, null)
            }
        })
    }

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
