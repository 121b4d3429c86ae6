/*
 * Handles a refund request for an order in three calls: previewing the pay way, balance amount and
 * third-party amount of a refund, uploading images, and submitting the application. Each result
 * goes to RefundApplicationView until destroyView sets it to null. Uploaded image paths are only
 * handed back to the view, and applyRefund takes the pictures from its caller as one string.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.ImageInfo
import com.cyvoza.app.modle.bean.PreviewRefundAmountInfo
import com.cyvoza.app.presenter.interf.IRefundApplicationPresenter
import com.cyvoza.app.ui.view.RefundApplicationView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService
import java.io.File

class RefundApplicationPresenter(private var mView: RefundApplicationView?) : IRefundApplicationPresenter {

    override fun preViewRefundAmount(odids: String, amount: String, orderId: Long) {
        HttpService.preViewRefundAmount(odids, amount, orderId, object : HoCallback<PreviewRefundAmountInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<PreviewRefundAmountInfo>) {
                // A success without data produces no callback at all. A failure sends three empty
                // strings, and those empty strings are how the view learns of the failure.
                response.data?.let {
                    mView?.onPreViewResponse(it.payWay,it.balanceAmount,it.thirdPartyAmount)
                }
            }

            override fun onRequestError(code: String) {
                mView?.onPreViewResponse("","","")
            }

        })
    }

    override fun applyRefund(orderId: Int, type: Int, amount: Double, reason: String, remark: String, pics: String, odids: String) {
        HttpService.applyRefund(orderId, type, amount, reason, remark, pics, odids, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.onApplyResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                mView?.onApplyResponse(false, "")
            }
        })
    }

    override fun uploadImage(file: File) {
        HttpService.uploadFile(file, 2, object : HoCallback<ImageInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<ImageInfo>) {
                // With data present, let returns the Unit from onUploadSuccess and the elvis
                // branch is skipped. With null data, onUploadError runs. If mView is already null,
                // both sides do nothing.
                response.data?.let {
                    mView?.onUploadSuccess(it.path)
                } ?: mView?.onUploadError()
            }

            override fun onRequestError(code: String) {
                mView?.onUploadError()
            }
        })
    }

    override fun destroyView() {
        mView?.let {
            mView = null
        }
    }
}
