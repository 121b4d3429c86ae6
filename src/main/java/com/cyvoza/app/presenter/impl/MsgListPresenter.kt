/*
 * Requests one page of messages of a given kind and hands it to the attached view as a refresh or
 * an extra page, or signals a failure. destroyView detaches the view, so replies that arrive
 * afterwards are dropped.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.MsgListInfo
import com.cyvoza.app.presenter.interf.IMsgListPresenter
import com.cyvoza.app.ui.view.MsgListView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class MsgListPresenter(private var mView: MsgListView?) : IMsgListPresenter {
    /**
     * type and page go into the request, while loadType goes to the callback. The branch then
     * follows response.type, and any value other than INIT_DATA or LOAD_MORE calls no view method.
     */
    override fun msgList(type: Int, page: Int, loadType: Int) {
        HttpService.msgList(type,page,object : HoCallback<List<MsgListInfo>>(loadType) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<MsgListInfo>>) {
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
        if (this.mView != null) {
            this.mView = null
        }
    }
}
