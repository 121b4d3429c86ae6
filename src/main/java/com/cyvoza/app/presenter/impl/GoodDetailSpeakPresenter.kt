/*
 * Sends a like for one agent saying and reports the resulting like count to the GoodDetailSpeak
 * view, which is non-null and never released.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.LikeModel
import com.cyvoza.app.ui.view.GoodDetailSpeak
import com.google.gson.Gson
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class GoodDetailSpeakPresenter(val mView: GoodDetailSpeak) {
    fun speakerLike(agentSaidId: Int){
        HttpService.speakerLike(agentSaidId, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                val dataStr = response.dataStr
                // dataStr is parsed with Gson into LikeModel, and its count is passed with true.
                val fromJson = Gson().fromJson<LikeModel>(dataStr, LikeModel::class.java)
                mView.onSpeakerLike(true,fromJson!!.count)
            }

            override fun onRequestError(code: String) {
                // Failure reports -1 as the count with false.
                mView.onSpeakerLike(false,-1)
            }
        })
    }
}
