/*
 * Sends like requests and loads detail data for one agentSaidId, reporting each outcome to the
 * view held in mView. A like's count is read by parsing response.dataStr into a LikeModel with
 * Gson. Detail data counts as success only when the server returned it. destroyView clears mView
 * so callbacks arriving later do nothing.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.LikeModel
import com.cyvoza.app.modle.bean.SpeakerDetailInfo
import com.cyvoza.app.presenter.interf.ISpeakerPresenter
import com.cyvoza.app.ui.view.SpeakerView
import com.google.gson.Gson
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class SpeakerPresenter(private var mView: SpeakerView?) : ISpeakerPresenter{
    override fun speakerLike(agentSaidId: Int) {
        HttpService.speakerLike(agentSaidId, object : HoCallback<String>(true) {
            override fun onRequestError(code: String) {
                // -1 is passed as the count on failure, alongside the false flag.
                mView?.onSpeakerLike(false, -1)
            }

            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                val dataStr = response.dataStr
                // The like result comes as a JSON string in dataStr, not as typed data. Gson maps
                // it onto LikeModel so that its count can be forwarded.
                val model = Gson().fromJson<LikeModel>(dataStr,LikeModel::class.java)
                mView?.onSpeakerLike(true, model.count)
            }
        })
    }

    override fun speakerDetail(agentSaidId: Int) {
        HttpService.speakerDetail(agentSaidId, object : HoCallback<SpeakerDetailInfo>() {
            override fun onRequestError(code: String) {
                mView?.onSpeakerDetailResponse(false, null)
            }

            override fun handleSuccess(json: String?, response: HoBaseResponse<SpeakerDetailInfo>) {
                val data = response.data
                // A successful response with null data is reported the same way as a request
                // error, false with null. The view therefore only sees true together with non-null
                // data.
                if (data != null) {
                    mView?.onSpeakerDetailResponse(true, data)
                } else {
                    mView?.onSpeakerDetailResponse(false, null)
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
