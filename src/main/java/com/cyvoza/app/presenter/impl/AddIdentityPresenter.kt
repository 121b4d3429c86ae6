/*
 * Drives the identity form: it fetches a protocol text, uploads an identity image and submits the
 * identity record, reporting each result to the AddIdentityView in mView. The protocol request
 * uses an okgo StringCallback directly, while the other two use HoCallback with separate success
 * and error handlers. destroyView clears mView, so replies that arrive later reach no view.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.ImageInfo
import com.cyvoza.app.presenter.interf.IAddIdentityPresenter
import com.cyvoza.app.ui.view.AddIdentityView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

import java.io.File

class AddIdentityPresenter(private var mView: AddIdentityView?) : IAddIdentityPresenter {
    override fun getProtocol(keyName: String) {
        HttpService.getProtocol(keyName, object : StringCallback() {
            // Only onSuccess is overridden, so the view is called only when the request succeeds.
            // A null response gives the view a null body.
            override fun onSuccess(response: Response<String>?) {
                mView?.onProtocolResponse(response?.body())
            }
        })
    }

    override fun updateIdentity(userIdentityId: Int, defaults: Boolean, realName: String, idCard: String, idCardOpposite: String, idCardPositive: String) {
        HttpService.updateIdentity(userIdentityId, defaults, realName, idCard, idCardOpposite, idCardPositive, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.onUpdateResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                // On failure the error code itself goes to the view in the message slot, where
                // success passes response.msg.
                mView?.onUpdateResponse(false, code)
            }
        })
    }

    override fun uploadImage(file: File) {
        HttpService.uploadFile2(file, 2, object : HoCallback<ImageInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<ImageInfo>) {
                val data = response.data
                // A successful reply with no data is treated like a failed upload, so the view has
                // one error path for both cases.
                if (data != null) {
                    mView?.onUploadSuccess(data.path)
                } else {
                    mView?.onUploadError()
                }
            }

            override fun onRequestError(code: String) {
                mView?.onUploadError()
            }
        })
    }

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
