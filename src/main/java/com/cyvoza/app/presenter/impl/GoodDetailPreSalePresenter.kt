/*
 * Fetches a dictionary entry by key name and passes its content text to the pre-sale view, which
 * destroyView can detach.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.DictContentInfo
import com.cyvoza.app.presenter.interf.IGoodDetailPreSalePresenter
import com.cyvoza.app.ui.view.GoodDetailPreSaleView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class GoodDetailPreSalePresenter(private var mView: GoodDetailPreSaleView?) : IGoodDetailPreSalePresenter {
    override fun getProtocol(keyName: String) {
        HttpService.getDictContent(keyName, object : HoCallback<DictContentInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<DictContentInfo>) {
                // The view gets null when either data or its content is missing.
                mView?.onProtocolResponse(response.data?.content)
            }

            // Errors are ignored, so the view is not told when the request fails.
            override fun onRequestError(code: String) {
            }
        })
    }

    override fun destroyView() {
        if(mView != null) {
            mView = null
        }
    }

}
