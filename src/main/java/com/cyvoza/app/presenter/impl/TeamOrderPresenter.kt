/*
 * Presenter that loads pages of team orders through HttpService for a status and keyword and hands
 * each list to the held TeamOrderView. The response type decides between the refresh and load-more
 * handlers, and any request error calls onLoadFail. destroyView clears the view, so replies that
 * arrive later are dropped.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.TeamOrderInfo
import com.cyvoza.app.presenter.interf.ITeamOrderPresenter
import com.cyvoza.app.ui.view.TeamOrderView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class TeamOrderPresenter(mView: TeamOrderView?) : ITeamOrderPresenter {
    private var mView: TeamOrderView? = mView

    override fun teamList(userId: Int, status: Int, page: Int, keyword: String, loadType: Int) {
        HttpService.teamList(userId, status, page, keyword, object : HoCallback<List<TeamOrderInfo>>(loadType) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<TeamOrderInfo>>) {
                // A response type matching neither INIT_DATA nor LOAD_MORE calls no view method.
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
     * Once the view is null, every callback's safe call skips it.
     */
    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
