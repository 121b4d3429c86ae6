/*
 * Connects a WithdrawalView2 to HttpService for withdrawal defaults, submitting a withdrawal, the
 * bank list and area data. Each method fires one request, and its HoCallback answers the view
 * through a safe call on mView. Once destroyView has nulled mView, late replies are dropped.
 * getAreaInfo writes the areas into Global.sAreainfos before telling the view, so that global is
 * already filled when onAreaInfoResponse(true) runs with data.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AreaInfo
import com.cyvoza.app.modle.bean.BankListInfo
import com.cyvoza.app.modle.bean.WithDrawalInfoBean2
import com.cyvoza.app.presenter.interf.IWithdrawalPresenter2
import com.cyvoza.app.ui.view.WithdrawalView2
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class WithdrawalPresenter2(private var mView: WithdrawalView2?) : IWithdrawalPresenter2 {

    override fun getDefaultInfo() {
        HttpService.withdrawalDefaultInfo2(object : HoCallback<WithDrawalInfoBean2>() {
            // Failures are ignored here, so the view gets no call at all when the default info
            // request fails.
            override fun onRequestError(code: String) {}

            override fun handleSuccess(json: String?, response: HoBaseResponse<WithDrawalInfoBean2>) {
                // The view is called only when data is non-null; apply makes the bean the
                // receiver, passed on as this.
                response?.data?.apply {
                    mView?.onWithdrawalInfoResult(this)
                }
            }

        })
    }

    override fun withdrawal(amount: String, bankNum: String, name: String, bankName: String, idNumber: String) {
        HttpService.withdrawal(amount,bankNum,name,bankName,idNumber,object :HoCallback<String>(true){
            override fun handleSuccess(json: String?, response: HoBaseResponse<String> ) {
                mView?.onWithdrawalResponse(true,response.msg)
            }

            override fun onRequestError(code: String) {
                // The error code is dropped: the view learns only false with an empty message,
                // while success passes response.msg.
                mView?.onWithdrawalResponse(false,"")
            }
        })
    }

    /**
     * Older form of the call with bank code, province, city and branch; the request takes only
     * amount, card number, name, bank name and id card, so it hands on to withdrawal above.
     */
    override fun withdrawal(amount: String, name: String, bankNum: String, bankName: String, bankCode: String,
                            idNumber: String, province: String, city: String, bankBranch: String) {
        // Here name comes before bankNum, so the delegation swaps them back into the order the
        // five-argument withdrawal expects; bankCode, province, city and bankBranch are not sent.
        withdrawal(amount, bankNum, name, bankName, idNumber)
    }

    override fun getBankList() {
        HttpService.bankList(object :HoCallback<List<BankListInfo>>(){
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<BankListInfo>>) {
                mView?.onBankListResponse(true,response.data)
            }

            override fun onRequestError(code: String) {
                // The view must accept a null list whenever the first argument is false.
                mView?.onBankListResponse(false,null)
            }

        })
    }

    override fun getAreaInfo() {
        HttpService.getAreaInfo(object :HoCallback<List<AreaInfo>>(){
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<AreaInfo>>) {
                response?.data?.apply {
                    Global.sAreainfos = this.toMutableList()
                }
                // This runs even when data is null, and in that case Global.sAreainfos keeps
                // whatever it held before.
                mView?.onAreaInfoResponse(true)
            }

            override fun onRequestError(code: String) {
                mView?.onAreaInfoResponse(false)
            }

        })
    }

    override fun destroyView() {
        if(mView != null){
            mView = null
        }
    }
}
