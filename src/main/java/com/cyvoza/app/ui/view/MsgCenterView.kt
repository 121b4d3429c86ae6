/*
 * Receives message centre data with a success flag; the data may be null.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.MsgCenterInfo

interface MsgCenterView {
    fun refreshData(isSuccess: Boolean, data: MsgCenterInfo?)
}
