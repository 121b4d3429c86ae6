/*
 * Callback through which the found-goods list request reports to its screen.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.FoundInfo

/**
 * 发现
 */
interface FindFView {
    fun onFoundListResponse(isSuccess: Boolean, data: List<FoundInfo>?)
}
