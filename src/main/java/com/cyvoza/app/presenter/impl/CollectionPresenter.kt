/*
 * Relays collection requests to a CollectionView: collect sends one commodity id, and
 * collectionList loads one page of a given type. Each callback reaches the view only through a
 * safe call, so replies that arrive after destroyView clears it are dropped.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.CollectionInfo
import com.cyvoza.app.presenter.interf.ICollectionPresenter
import com.cyvoza.app.ui.view.CollectionView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class CollectionPresenter(
        private var mView: CollectionView?
) : ICollectionPresenter {

    override fun collect(commodityId: Int) {
        HttpService.collect(commodityId, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.onDisCollectResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                // A failed request passes an empty message rather than null.
                mView?.onDisCollectResponse(false, "")
            }
        })
    }

    override fun collectionList(type: Int,page: Int) {
        HttpService.collectionList(type,page,object : HoCallback<List<CollectionInfo>>(){
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<CollectionInfo>>) {
                // The type is handed back with the result, so when replies for several types
                // arrive, each page can be matched to the list that requested it.
                mView?.onCollectionResponse(type,true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onCollectionResponse(type,false,null)
            }
        })
    }

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }


}
