/*
 * Each find method sends one HttpService request and passes the outcome to the HomeView: true with
 * the response data on success, false with null on a request error, whose code is not used. The
 * three requests are independent, so their answers can arrive in any order and the view must
 * handle each one on its own.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.AppAlertInfo
import com.cyvoza.app.modle.bean.FindCommodityInfo
import com.cyvoza.app.modle.bean.ShopComponenInfo
import com.cyvoza.app.presenter.interf.IHomePresenter
import com.cyvoza.app.ui.view.HomeView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

/**
 * Presenter of the home page: its pop-up alert, its components and the goods the components name.
 * The view is cleared by destroyView, so late callbacks do nothing.
 */
class HomePresenter(private var mView: HomeView?) : IHomePresenter {

    override fun findAppAlert() {
        HttpService.findAppAlert(object : HoCallback<ArrayList<AppAlertInfo>>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<ArrayList<AppAlertInfo>>) {
                // response.data goes to the view unchecked and may be null even on success.
                mView?.onFindAppAlertResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onFindAppAlertResponse(false, null)
            }
        })
    }

    override fun findShopComponen() {
        HttpService.findShopComponen(object : HoCallback<ShopComponenInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<ShopComponenInfo>) {
                mView?.onFindShopComponenResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onFindShopComponenResponse(false, null)
            }
        })
    }

    /**
     * ids is passed to HttpService as given, one string for all the goods.
     */
    override fun findCommodityByIds(ids: String) {
        HttpService.findCommodityByIds(ids, object : HoCallback<ArrayList<FindCommodityInfo>>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<ArrayList<FindCommodityInfo>>) {
                mView?.onFindCommoditysResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onFindCommoditysResponse(false, null)
            }
        })
    }

    /**
     * After this, every pending callback finds mView null and drops its result; the requests
     * themselves are not cancelled.
     */
    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
