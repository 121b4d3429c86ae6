package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.AddressInfo
import com.cyvoza.app.modle.bean.LabelInfo

/**
 * 编辑收货地址
 */

interface EditAddressView {
    //获取地址标签
    fun onLabelResponse(isSuccess: Boolean, data: List<LabelInfo>?)

    //添加地址标签失败
    fun onLabelAddFail()

    //获取地址详情
    fun onAddressDetailResponse(isSuccess: Boolean, data: AddressInfo?)

    //获取地区信息
    fun onAreaInfoResponse(isSuccess: Boolean)

    //修改、新增收货地址
    fun onUpdateAddressResponse(isSuccess: Boolean, msg: String)

    //删除地址
    fun onDeleteResponse(isSuccess: Boolean, msg: String)
}
