/*
 * Callbacks for group order detail: non-null data on success, a message on error.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.GroupOrderDetailInfo

/**
 * 拼团订单详情
 */

interface GroupOrderDetailView {
    fun onSuccess(groupOrderDetailInfo: GroupOrderDetailInfo)
    fun onError(msg: String)
}
