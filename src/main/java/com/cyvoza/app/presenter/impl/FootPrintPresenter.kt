/*
 * Lists the user's browsing footprints page by page and deletes them, reporting to the
 * FootPrintView in mView. Paging uses the loadType passed to the callback and response.type to
 * choose refresh or append, while deletes report a flag and message. destroyView detaches the
 * view.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.FootPrintInfo
import com.cyvoza.app.presenter.interf.IFootPrintPresenter
import com.cyvoza.app.ui.view.FootPrintView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class FootPrintPresenter(mView: FootPrintView?) : IFootPrintPresenter {
    private var mView: FootPrintView? = mView

    override fun deleteFootPrint(ids: String) {
        HttpService.deleteFootPrint(ids, object : HoCallback<String>(true) {
            override fun handleSuccess(
                json: String?,
                response: HoBaseResponse<String>
            ) {
                // Success passes the server's msg; the error path passes an empty string, so the
                // message is meaningful only with a true flag.
                mView?.onDeleteResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                mView?.onDeleteResponse(false, "")
            }

        })
    }

    override fun getFootPrint(page: Int, loadType: Int) {
        HttpService.getFootPrint(page, object : HoCallback<List<FootPrintInfo>>(loadType) {
            override fun handleSuccess(
                json: String?,
                response: HoBaseResponse<List<FootPrintInfo>>
            ) {
                // INIT_DATA replaces the shown list and LOAD_MORE appends to it; other type values
                // leave the view untouched.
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

    /**
     * Callbacks that finish after this find mView null and skip their view calls.
     */
    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
