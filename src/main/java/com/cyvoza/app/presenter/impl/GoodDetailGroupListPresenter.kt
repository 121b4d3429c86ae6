/*
 * Sends a request to join an existing group list and forwards the result to an optional view.
 * destroyView drops that view, so callbacks that arrive later find nothing to call.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.JoinGroupListInfo
import com.cyvoza.app.presenter.interf.IGoodDetailGroupListPresenter
import com.cyvoza.app.ui.view.GoodDetailGroupListView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class GoodDetailGroupListPresenter(private var goodDetailGroupListView: GoodDetailGroupListView? = null) : IGoodDetailGroupListPresenter {

    override fun joinGroup(groupBuyingId: Int, groupListId: Int) {
        HttpService.joinGroupList(groupBuyingId, groupListId, object : HoCallback<JoinGroupListInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<JoinGroupListInfo>) {
                // A success with null data calls neither onSuccess nor onError, so the view gets
                // no call at all.
                if (response.data != null) {

                    goodDetailGroupListView?.onSuccess(response.data!!)
                }
            }

            override fun onRequestError(code: String) {
                // The request's error code reaches the view unchanged.
                goodDetailGroupListView?.onError(code)
            }
        })
    }

    /**
     * Once the reference is null, every safe call in the pending callbacks does nothing.
     */
    override fun destroyView() {
        if (goodDetailGroupListView != null) {
            goodDetailGroupListView = null
        }
    }
}
