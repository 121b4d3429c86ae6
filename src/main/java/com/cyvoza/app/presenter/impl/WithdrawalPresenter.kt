/*
 * Drives the withdrawal screen. It loads the default withdrawal info, a dictionary text, and the
 * bank list; it signs the user up through gongMallSign; and it submits either a cash confirmation
 * or a withdrawal. Each request reports to the view through a single callback. The lookups for
 * default info and dictionary text ignore failures. The other requests pass a success flag, and on
 * failure they send null data or an empty message. The view reference is cleared by destroyView,
 * and safe calls then drop late results.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.BankListInfo
import com.cyvoza.app.modle.bean.DictContentInfo
import com.cyvoza.app.modle.bean.GongMallSignInfo
import com.cyvoza.app.modle.bean.WithDrawalInfoBean
import com.cyvoza.app.presenter.interf.IWithdrawalPresenter
import com.cyvoza.app.ui.view.WithdrawalView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class WithdrawalPresenter(private var mView: WithdrawalView?) : IWithdrawalPresenter {
    override fun getDefaultInfo() {
        HttpService.withdrawalDefaultInfo(object : HoCallback<WithDrawalInfoBean>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<WithDrawalInfoBean>) {
                // A reply without data does not reach the view.
                response.data?.let {
                    mView?.onWithdrawalInfoResult(it)
                }
            }

            override fun onRequestError(code: String) {

            }

        })
    }

    override fun getDictContent(keyName: String) {
        HttpService.getDictContent(keyName, object : HoCallback<DictContentInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<DictContentInfo>) {
                // A missing dictionary entry reaches the view as null content.
                mView?.onProtocolResponse(response.data?.content)
            }

            override fun onRequestError(code: String) {

            }

        })
    }

    /**
     * The five values are sent to the server unchanged. Success passes the returned
     * GongMallSignInfo, which may be null, and failure passes null.
     */
    override fun gongMallSign(
        signId: Int,
        name: String,
        idNumber: String,
        bankName: String,
        bankNum: String
    ) {
        HttpService.gongMallSign(
            signId, name, idNumber, bankName, bankNum,
            object : HoCallback<GongMallSignInfo>() {
                override fun handleSuccess(json: String?, response: HoBaseResponse<GongMallSignInfo>) {
                    mView?.onGongMallSign(true, response.data)
                }

                override fun onRequestError(code: String) {
                    mView?.onGongMallSign(false, null)
                }

            })
    }

    override fun cashConfirm(userAmount: String, name: String, idNumber: String, bankName: String, bankNum: String) {
        // Sends the amount along with the identity and bank details. A failure reports an empty
        // message rather than the error code.
        HttpService.cashConfirm(userAmount, name, idNumber, bankName, bankNum,
            object : HoCallback<String>(true) {
                override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                    mView?.onCashConfirm(true, response.msg)
                }

                override fun onRequestError(code: String) {
                    mView?.onCashConfirm(false, "")
                }

            })
    }

    override fun withdrawalConfirm(amount: String) {
        // Behaves the same as the confirm-screen presenter's submit: the server message on
        // success, an empty string on failure.
        HttpService.withdrawalConfirm(amount, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                mView?.onWithdrawalResponse(true, response.msg)
            }

            override fun onRequestError(code: String) {
                mView?.onWithdrawalResponse(false, "")
            }

        })
    }

    override fun getBankList() {
        // On failure the view gets null, so it cannot tell a failed request apart from a reply
        // with no data.
        HttpService.bankList(object : HoCallback<List<BankListInfo>>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<BankListInfo>>) {
                mView?.onBankListResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onBankListResponse(false, null)
            }

        })
    }

    /**
     * After this call, every pending callback's view call does nothing.
     */
    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }

}
