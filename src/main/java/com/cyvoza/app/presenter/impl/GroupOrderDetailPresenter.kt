/*
 * Fetches the detail of one group-buying order, picked by group buying and group list ids, and
 * hands it to an optional view that destroyView releases.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.GroupOrderDetailInfo
import com.cyvoza.app.presenter.interf.IGroupOrderDetailPresenter
import com.cyvoza.app.ui.view.GroupOrderDetailView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class GroupOrderDetailPresenter(private var groupOrderOrderDetailView: GroupOrderDetailView?) : IGroupOrderDetailPresenter  {

    override fun getDetail( groupBuyingId: Int, groupListId: Int) {
        HttpService.getGroupOrderDetail(groupBuyingId,groupListId,object : HoCallback<GroupOrderDetailInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<GroupOrderDetailInfo>) {
                // A success with null data reaches neither onSuccess nor onError, so the view gets
                // no call at all.
                if(response.data != null){
                    groupOrderOrderDetailView?.onSuccess(response.data!!)
                }
            }

            override fun onRequestError(code: String) {
                // The request's error code goes to the view unchanged.
                groupOrderOrderDetailView?.onError(code)
            }
        })
    }

    override fun destroyView() {
        // After clearing, responses still in flight reach no view.
        if(groupOrderOrderDetailView != null){
            groupOrderOrderDetailView = null
        }
    }

}
