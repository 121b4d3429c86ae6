/*
 * Speaker callbacks: detail data that may be null, and a like result that returns its Int type.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.SpeakerDetailInfo

interface SpeakerView {

    fun onSpeakerDetailResponse(isSuccess: Boolean, speakerDetailInfo: SpeakerDetailInfo?)

    fun onSpeakerLike(isSuccess: Boolean, type: Int)
}
