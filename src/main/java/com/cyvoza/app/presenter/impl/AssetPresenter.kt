/*
 * Fetches AssetInfo through HttpService.getAssetData and passes it to AssetView.onGetAssetData. A
 * failed request passes null, so the view cannot tell a failure from a reply without data.
 * destroyView clears mView so that late replies are dropped.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.AssetInfo
import com.cyvoza.app.presenter.interf.IAssetPresenter
import com.cyvoza.app.ui.view.AssetView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class AssetPresenter(private var mView: AssetView?) : IAssetPresenter {
    override fun getAssetData() {
        HttpService.getAssetData(object : HoCallback<AssetInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<AssetInfo>) {
                mView?.onGetAssetData(response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onGetAssetData(null)
            }
        })
    }

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
