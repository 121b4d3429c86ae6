/*
 * Callbacks for the goods-detail group list: data on success, a message on error.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.JoinGroupListInfo

/**
 * 商品详情拼单列表
 */

interface GoodDetailGroupListView {
    fun onSuccess(joinGroupListInfo: JoinGroupListInfo)
    fun onError(msg: String)
}
