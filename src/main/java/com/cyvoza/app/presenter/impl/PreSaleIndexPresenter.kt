/*
 * Loads the pre-sale index data and delivers it to the PraSaleIndexView through a single callback,
 * with true and response.data on success and false and null on failure.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.PreSaleIndexInfo
import com.cyvoza.app.presenter.interf.IPreSaleIndexPresenter
import com.cyvoza.app.ui.view.PraSaleIndexView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class PreSaleIndexPresenter(private var mView: PraSaleIndexView?) : IPreSaleIndexPresenter {

    override fun getPreSaleIndex() {

        HttpService.getPreSaleIndex(object : HoCallback<PreSaleIndexInfo>() {

            override fun onRequestError(code: String) {
                if (null != mView) {
                    mView!!.onPreSaleIndexResponse(false, null)
                }
            }

            override fun handleSuccess(json: String?, response: HoBaseResponse<PreSaleIndexInfo>) {
                if (null != mView) {
                    mView!!.onPreSaleIndexResponse(true, response.data)
                }
            }
        })
    }

    /**
     * Nulling the view is what stops a reply that arrives after the screen closes; the request
     * itself is not cancelled here.
     */
    override fun destroyView() {
        if (null != mView) {
            mView = null
        }
    }
}
