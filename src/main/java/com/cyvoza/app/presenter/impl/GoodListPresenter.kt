package com.cyvoza.app.presenter.impl

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.GoodInfo
import com.cyvoza.app.presenter.interf.IGoodListPresenter
import com.cyvoza.app.ui.view.GoodListView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

/**
 * The view may be null; every callback uses a safe call so replies after destroyView are dropped.
 */
class GoodListPresenter(private var mView: GoodListView?) : IGoodListPresenter {

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }

    override fun getGoodList(type: Int, kindId: Int, brandId: Int, commodityId: Int, keyword: String, orderType: Int, preferenActivityId: Int, couponId: Int, isFull: Boolean, fullActivityId: Int, page: Int) {
        // The type is given to the callback and returned on the response, so the reply knows
        // whether it was a refresh or a page load; type is not sent to the server.
        HttpService.goodList(kindId, brandId, commodityId, keyword, orderType, preferenActivityId, couponId, isFull, fullActivityId, page, object : HoCallback<List<GoodInfo>>(type) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<GoodInfo>>) {
                // A type that matches neither constant is silently ignored.
                if (response.type == BasePresenter.INIT_DATA) {
                    mView?.onRefresh(response.getData())
                } else if (response.type == BasePresenter.LOAD_MORE) {
                    mView?.onLoadMore(response.getData())
                }
            }
            // Refresh and load-more failures share one callback, so the view cannot tell which one
            // failed.
            override fun onRequestError(code: String) {
                mView?.onLoadFail()
            }
        })
    }
}
