/*
 * Connects the real-name information screen to HttpService: it loads a protocol text, lists
 * identity records and deletes one record. Each result goes to RealInfoView until destroyView
 * clears the reference.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.IdentityListInfo
import com.cyvoza.app.presenter.interf.IRealInfoPresenter
import com.cyvoza.app.ui.view.RealInfoView
import com.cyvoza.app.utils.LogUtil
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class RealInfoPresenter(private var mView: RealInfoView?) : IRealInfoPresenter {

    override fun getProtocol(keyName: String) {
        // A plain StringCallback is used, so the body arrives unparsed and reaches the view as-is.
        // No error handler is overridden here, so a failed request never reaches
        // onProtocolResponse.
        HttpService.getProtocol(keyName, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                LogUtil.e("body = ${response?.body()}")
                mView?.onProtocolResponse(response?.body())
            }

        })
    }

    override fun deleteIdentity(ids: Int) {
        HttpService.deleteIdentity(ids, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.onDeleteResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                // A failure carries an empty message, so the view gets the server text only on
                // success.
                mView?.onDeleteResponse(false, "")
            }

        })
    }

    override fun identityList() {
        HttpService.identityList(object : HoCallback<List<IdentityListInfo>>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<IdentityListInfo>>) {
                mView?.onIdentityListResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onIdentityListResponse(false, null)
            }

        })

    }

    override fun destroyView() {
        mView?.let {
            mView = null
        }
    }
}
