/*
 * Callbacks for the My page: the speaker centre data and the user profile, each with a success
 * flag and nullable data.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.SpeakerCenterInfo
import com.cyvoza.app.modle.bean.UserInfo

/**
 * 我的 - 点赞、浏览、收藏
 */

interface IMyView {
    fun refreshData(isSuccess: Boolean, data: SpeakerCenterInfo?)
    fun onProfileResponse(isSuccess: Boolean, data: UserInfo?)
}
