/*
 * Fetches the found list for an ids string and hands it to a FindFView with a success flag, or
 * null on error. Once destroyView nulls the view, pending callbacks do nothing.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.FoundInfo
import com.cyvoza.app.presenter.interf.IFindFPresenter
import com.cyvoza.app.ui.view.FindFView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class FindFPresenter(private var mView: FindFView?) : IFindFPresenter {

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }

    /**
     * ids is forwarded unchanged, so its format is whatever HttpService.getFoundList accepts.
     */
    override fun getFoundList(ids: String) {
        HttpService.getFoundList(ids, object : HoCallback<List<FoundInfo>>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<FoundInfo>>) {
                mView?.onFoundListResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onFoundListResponse(false, null)
            }
        })
    }
}
