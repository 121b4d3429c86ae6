/*
 * Loads goods categories and paged goods search results for the view held in mView. speakerGood
 * forwards loadType into the HoCallback and then routes the result by response.type.
 * BasePresenter.INIT_DATA goes to onRefresh and BasePresenter.LOAD_MORE goes to onLoadMore.
 * destroyView clears mView so late responses are ignored.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.CategoryInfo
import com.cyvoza.app.modle.bean.SpeakerGoodInfo
import com.cyvoza.app.presenter.interf.ISpeakerGoodPresenter
import com.cyvoza.app.ui.view.SpeakerGoodView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class SpeakerGoodPresenter(private var mView: SpeakerGoodView?) : ISpeakerGoodPresenter {
    override fun getCategory() {
        HttpService.goodCategory(object : HoCallback<List<CategoryInfo>>() {
            override fun onRequestError(code: String) {
                mView?.onCategoryResponse(false, null)
            }

            override fun handleSuccess(json: String?, response: HoBaseResponse<List<CategoryInfo>>) {
                mView?.onCategoryResponse(true, response.data)
            }
        })
    }

    override fun speakerGood(keyword: String,
                             kindId: Int,
                             startPrice: String,
                             endPrice: String,
                             orderType: Int,
                             page: Int,
                             loadType: Int) {
        // The filters and page go straight to HttpService, and loadType is handed to the
        // HoCallback constructor. Any request error calls onLoadFail, whatever the load type.
        HttpService.speakerGood(keyword, kindId, startPrice, endPrice, orderType, page, object : HoCallback<List<SpeakerGoodInfo>>(loadType) {
            override fun onRequestError(code: String) {
                mView?.onLoadFail()
            }

            override fun handleSuccess(json: String?, response: HoBaseResponse<List<SpeakerGoodInfo>>) {
                // If response.type matches neither INIT_DATA nor LOAD_MORE, the view gets no call
                // for this response.
                if (response.type == BasePresenter.INIT_DATA) mView?.onRefresh(response.data)
                else if (response.type == BasePresenter.LOAD_MORE) {
                    mView?.onLoadMore(response.data)
                }
            }

        })
    }

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
