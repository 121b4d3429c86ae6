/*
 * Spokesman callbacks: refresh and load-more each pass the whole speaker info rather than a list,
 * plus detail data and a load failure.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.SpeakerInfo
import com.cyvoza.app.modle.bean.SpokeDetailInfo

interface SpokesmanView {

    fun onRefresh(speakerInfo: SpeakerInfo?)

    fun onLoadMore(speakerInfo: SpeakerInfo?)

    fun onSpeakerDetailResponse(isSuccess: Boolean, spokeDetailInfo: SpokeDetailInfo?)

    fun onLoadFail()
}
