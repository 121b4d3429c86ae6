/*
 * Requests the brand list through HttpService and reports it to a BrandFView as a success flag
 * plus the list, or false plus null on error. destroyView detaches the view, so responses that
 * arrive later are dropped.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.BrandInfo
import com.cyvoza.app.presenter.interf.IBrandFPresenter
import com.cyvoza.app.ui.view.BrandFView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class BrandFPresenter(private var mView: BrandFView?) : IBrandFPresenter {

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }

    override fun brandList() {
        HttpService.brand(object : HoCallback<List<BrandInfo>>() {

            override fun handleSuccess(json: String?, response: HoBaseResponse<List<BrandInfo>>) {
                mView?.onBrandResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                // The error code is discarded.
                mView?.onBrandResponse(false, null)
            }
        })
    }
}
