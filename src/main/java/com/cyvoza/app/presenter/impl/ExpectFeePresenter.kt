/*
 * Loads pages of team orders for an ExpectFeeView, filtered by type, status and keyword. Each page
 * is routed to a refresh or append on the view, and destroyView detaches the view so late
 * responses are dropped.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.TeamOrderInfo
import com.cyvoza.app.presenter.interf.IExpectFeePresenter
import com.cyvoza.app.ui.view.ExpectFeeView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class ExpectFeePresenter(mView: ExpectFeeView?) :IExpectFeePresenter{
    private var mView:ExpectFeeView? =mView

    override fun teamList(type: Int, status: Int, page: Int, keyword: String, loadType: Int) {
        HttpService.teamList(type,status, page, keyword,object : HoCallback<List<TeamOrderInfo>>(loadType){
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<TeamOrderInfo>>) {
                // loadType is handed to the callback constructor, and response.type is then
                // compared with INIT_DATA to replace the list or LOAD_MORE to append; any other
                // type value leads to no view call at all.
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
        if (mView!=null){
            mView =null
        }
    }
}
