/*
 * Declares submitting comments on an order's items with a logistics score, and uploading comment
 * images as files.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.OrderInfo

import java.io.File

interface ICommentPresenter : BasePresenter {
    fun submitComment(orderId: Int, data: MutableList<OrderInfo.ListBean>, mLogisticScore: Float)

    fun uploadImage(file: File)
}
