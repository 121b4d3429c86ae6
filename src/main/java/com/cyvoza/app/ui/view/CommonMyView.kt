package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.SpeakerCenterInfo

/**
 * 我的 - 代言数据与客服
 */
interface CommonMyView {
    /**
     * url is the customer service link, "" when the request fails.
     */
    fun skipService(isSuccess: Boolean, url: String)

    /**
     * Called with null data when the request fails.
     */
    fun refreshData(isSuccess: Boolean, data: SpeakerCenterInfo?)
}
