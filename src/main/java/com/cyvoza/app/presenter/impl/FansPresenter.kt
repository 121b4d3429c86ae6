/*
 * Serves a fans screen with three requests: opening VIP for another user, fetching agent quota
 * text, and paging the fans list. Every error path, whatever the request, ends in the same
 * onLoadFail on the FansView. The view is nullable and read when each callback fires, so
 * destroyView stops all later updates.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.AgentQuotaDescInfo
import com.cyvoza.app.modle.bean.FansInfo
import com.cyvoza.app.presenter.interf.IFansPresenter
import com.cyvoza.app.ui.view.FansView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class FansPresenter(mView: FansView?) : IFansPresenter {
    private var mView: FansView? = mView

    override fun openVip(openUserId: Int) {
        HttpService.openVip(openUserId, object : HoCallback<String>(true) {
            override fun handleSuccess(
                json: String?,
                response: HoBaseResponse<String>
            ) {
                // The view's flag is true only when the response code equals the string "200"; any
                // other code still arrives here but is reported as false with the server's msg.
                mView?.onOpenVip(response.code == "200", response.msg)
            }

            override fun onRequestError(code: String) {
                // A failed VIP request is reported as a general load failure, not through
                // onOpenVip.
                mView?.onLoadFail()
            }

        })
    }

    override fun agentQuotaDesc() {
        HttpService.agentQuotaDesc(object : HoCallback<AgentQuotaDescInfo>() {
            override fun handleSuccess(
                json: String?,
                response: HoBaseResponse<AgentQuotaDescInfo>
            ) {
                mView?.onAgentQuotaDesc(response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onLoadFail()
            }

        })
    }

    override fun fansList(type: Int, page: Int, loadType: Int) {
        HttpService.fansList(type, page, object : HoCallback<List<FansInfo>>(loadType) {
            override fun handleSuccess(
                json: String?,
                response: HoBaseResponse<List<FansInfo>>
            ) {
                // response.type decides the list action: INIT_DATA replaces the list, LOAD_MORE
                // appends, and any other value makes no view call.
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

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
