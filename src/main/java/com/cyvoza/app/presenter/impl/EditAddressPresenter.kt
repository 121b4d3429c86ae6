/*
 * Backs an address-editing screen: each method sends one HttpService request and turns its success
 * or error callback into exactly one call on the EditAddressView kept in mView. The callbacks read
 * mView when they fire, not when the request starts, so once destroyView clears it any late answer
 * is dropped by the safe calls. Adding a label chains into getLabelList rather than reporting
 * directly. The area list is also copied into the shared Global.sAreainfos for other code to read.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AddressInfo
import com.cyvoza.app.modle.bean.AreaInfo
import com.cyvoza.app.modle.bean.LabelInfo
import com.cyvoza.app.presenter.interf.IEditAddressPresenter
import com.cyvoza.app.ui.view.EditAddressView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class EditAddressPresenter(mView: EditAddressView?) : IEditAddressPresenter {
    private var mView: EditAddressView? = mView

    /**
     * A successful add triggers a fresh label fetch, so the view sees the new label only through
     * onLabelResponse; onLabelAddFail is reached only from the error path.
     */
    override fun addLabel(labelName: String) {
        HttpService.addLabel(labelName, object : HoCallback<String>(true) {
            override fun handleSuccess(
                json: String?,
                response: HoBaseResponse<String>
            ) {
                getLabelList()
            }

            override fun onRequestError(code: String) {
                mView?.onLabelAddFail()
            }

        })
    }

    override fun updateAddress(
        addressId: Int,
        labelId: Int,
        realName: String,
        phone: String,
        province: String,
        city: String,
        district: String,
        address: String,
        defaults: Boolean
    ) {
        HttpService.updateAddress(
            addressId,
            labelId,
            realName,
            phone,
            province,
            city,
            district,
            address,
            defaults,
            object : HoCallback<String>(true) {
                override fun handleSuccess(
                    json: String?,
                    response: HoBaseResponse<String>
                ) {
                    // On success the server's msg is passed on; the error path passes an empty
                    // string, so the view should read the message only when the flag is true.
                    mView?.onUpdateAddressResponse(true, response.msg)
                }

                override fun onRequestError(code: String) {
                    mView?.onUpdateAddressResponse(false, "")
                }

            })
    }

    override fun getAddressDetail(addressId: Int) {
        HttpService.addressDetail(addressId, object : HoCallback<AddressInfo>() {
            override fun handleSuccess(
                json: String?,
                response: HoBaseResponse<AddressInfo>
            ) {
                mView?.onAddressDetailResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                // The view gets null data on failure, so it must check the flag before using the
                // AddressInfo.
                mView?.onAddressDetailResponse(false, null)
            }

        })
    }

    override fun deleteAddress(ids: Int) {
        HttpService.deleteAddress(ids, object : HoCallback<String>(true) {
            override fun handleSuccess(
                json: String?,
                response: HoBaseResponse<String>
            ) {
                mView?.onDeleteResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                mView?.onDeleteResponse(false, "")
            }

        })
    }

    override fun getAreaInfo() {
        HttpService.getAreaInfo(object : HoCallback<List<AreaInfo>>() {
            override fun handleSuccess(
                json: String?,
                response: HoBaseResponse<List<AreaInfo>>
            ) {
                // The global list is replaced, as a mutable copy, only when data is non-null; a
                // null payload keeps the earlier list, yet the view is still told the request
                // succeeded.
                response.data?.let { Global.sAreainfos = it.toMutableList() }
                mView?.onAreaInfoResponse(true)
            }

            override fun onRequestError(code: String) {
                mView?.onAreaInfoResponse(false)
            }

        })
    }

    override fun getLabelList() {
        HttpService.addressLabelList(object : HoCallback<List<LabelInfo>>() {
            override fun handleSuccess(
                json: String?,
                response: HoBaseResponse<List<LabelInfo>>
            ) {
                mView?.onLabelResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onLabelResponse(false, null)
            }

        })
    }

    /**
     * Any callback still pending after this call finds mView null and does nothing.
     */
    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
