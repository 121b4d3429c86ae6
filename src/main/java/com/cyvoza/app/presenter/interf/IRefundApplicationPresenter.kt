/*
 * Adds refund amount preview, image upload and refund submission to BasePresenter; the preview
 * takes a Long order id while submission takes an Int.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

import java.io.File

interface IRefundApplicationPresenter : BasePresenter{
    fun preViewRefundAmount(odids: String, amount:String, orderId:Long)
    fun uploadImage(file: File)
    fun applyRefund(orderId: Int, type: Int,amount: Double, reason:String, remark:String,pics:String, odids:String)
}
