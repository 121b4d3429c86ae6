/*
 * Starts a principal payment for an agent type and pay way and hands the parsed payment details to
 * the PrincipalPayView. Gson parses the raw response.dataStr into AliPayInfo when payWay is 1 and
 * into PrincipalPayInfo otherwise. Each outcome reaches the view only while it is still attached,
 * and destroyView detaches it without cancelling the request.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.AliPayInfo
import com.cyvoza.app.modle.bean.PayInfo
import com.cyvoza.app.modle.bean.PrincipalPayInfo
import com.cyvoza.app.presenter.interf.IPrincipalPayPresenter
import com.cyvoza.app.ui.view.PrincipalPayView
import com.google.gson.Gson
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class PrincipalPayPresenter(private var mView: PrincipalPayView?) : IPrincipalPayPresenter {
    override fun pay(agentType: Int, payWay: Int) {
        HttpService.principalPay(agentType, payWay, object : HoCallback<String>(true) {

            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                var jsonStr = response.dataStr
                var gson = Gson()
                try {
                    // Both success paths forward response.code along with the parsed object, each
                    // through its own view method.
                    if (payWay == 1) {
                        var aliPayInfo = gson.fromJson(jsonStr, AliPayInfo::class.java)
                        if (null != mView) {
                            mView!!.onPayAliResponse(true, response.code, aliPayInfo)
                        }
                    } else {
                        // The WeChat answer of a charge is a PrincipalPayInfo (chargeId and pay info).
                        var payInfo = gson.fromJson(jsonStr, PrincipalPayInfo::class.java)
                        if (null != mView) {
                            mView!!.onPayResponse(true, response.code, payInfo)
                        }
                    }
                } catch (e: Exception) {
                    if (null != mView) {
                        mView!!.onPayResponse(false, "数据解析异常。", null)
                    }
                }
            }

            // The request error code goes where success passes response.code.
            override fun onRequestError(code: String) {
                if (null != mView) {
                    mView!!.onPayResponse(false, code, null)
                }
            }
        })
    }

    override fun destroyView() {
        if (null != mView) {
            mView = null
        }
    }
}
