/*
 * Presenter that passes speaker requests to HttpService and reports each reply to the held
 * SpokesmanView. Detail calls report a success flag with the data, while list calls send the data
 * to refresh or load-more handlers according to the response type. destroyView drops the view,
 * after which callbacks still arriving call nothing.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.SpeakerInfo
import com.cyvoza.app.modle.bean.SpokeDetailInfo
import com.cyvoza.app.presenter.interf.ISpokesmanPresenter
import com.cyvoza.app.ui.view.SpokesmanView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class SpokesmanPresenter(mView: SpokesmanView?) : ISpokesmanPresenter {
    private var mView: SpokesmanView? = mView
    override fun getSpeakerDetail(userId: Int, aids: String) {
        HttpService.spokeDetail(userId, aids, object : HoCallback<SpokeDetailInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<SpokeDetailInfo>) {
                mView?.onSpeakerDetailResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                // On failure the view gets false with null data, so onSpeakerDetailResponse must
                // accept a null payload.
                mView?.onSpeakerDetailResponse(false, null)
            }
        })
    }

    override fun getSpeakerList(userId: Int, page: Int, keyword: String, loadType: Int, inviteType: String, agentGrade: String) {
        // loadType is handed to the callback constructor, while the branch below reads the type
        // carried on the response.
        HttpService.speakerList(userId, page, keyword, inviteType, agentGrade,object : HoCallback<SpeakerInfo>(loadType) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<SpeakerInfo>) {
                // The response type picks the view method, and a type equal to neither INIT_DATA
                // nor LOAD_MORE leaves the view uncalled.
                if(response.type == BasePresenter.INIT_DATA){
                    mView?.onRefresh(response.data)
                }else if(response.type== BasePresenter.LOAD_MORE){
                    mView?.onLoadMore(response.data)
                }
            }

            override fun onRequestError(code: String) {
                mView?.onLoadFail()
            }

        })
    }

    /**
     * Nulling mView makes every pending callback's safe call skip the view.
     */
    override fun destroyView() {
        if(mView != null){
            mView = null
        }
    }
}
