/*
 * Sends an account change (name, verification code and type) through HttpService and reports the
 * outcome to the EditMobileView in mView, which destroyView clears so later callbacks are ignored.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.UserInfo
import com.cyvoza.app.presenter.interf.IEditMobilePresenter
import com.cyvoza.app.ui.view.EditMobileView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class EditMobilePresenter(mView: EditMobileView?) :IEditMobilePresenter{
    private var mView:EditMobileView? =mView

    override fun changeAccount(accountName: String, code: String, type: Int) {
        HttpService.changeAccount(accountName,code, type,object :HoCallback<UserInfo>(){
            override fun handleSuccess(json: String?, response: HoBaseResponse<UserInfo>) {
                mView?.onChangeResponse(true,response.msg)
            }

            override fun onRequestError(code: String) {
                // On failure the view receives the error code string in the message slot, where
                // success passes the server's msg.
                mView?.onChangeResponse(false,code)
            }

        })
    }

    override fun destroyView() {
        if (mView!=null){
            mView =null
        }
    }
}
