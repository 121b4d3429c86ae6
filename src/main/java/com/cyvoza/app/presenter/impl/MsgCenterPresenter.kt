/*
 * Loads the message-center data once and reports it to the attached view through a single
 * refreshData call that carries a success flag.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.MsgCenterInfo
import com.cyvoza.app.presenter.interf.IMsgCenterPresenter
import com.cyvoza.app.ui.view.MsgCenterView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class MsgCenterPresenter(private var mView: MsgCenterView?) : IMsgCenterPresenter {
    override fun getMsgCenter() {
        HttpService.msgCenter(object : HoCallback<MsgCenterInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<MsgCenterInfo>) {
                mView?.refreshData(true, response.data)
            }

            override fun onRequestError(code: String) {
                // Failure uses the same view method as success, with false and no data, so the
                // view handles both outcomes in one place.
                mView?.refreshData(false, null)
            }

        })
    }

    override fun destroyView() {
        if (this.mView != null) {
            this.mView = null
        }
    }


}
