/*
 * Asks the server for the daily login points, sending at most one request per 500 ms, and passes
 * the reply's dataStr, or null on error, to the main view.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.presenter.interf.IMainPrsenter
import com.cyvoza.app.ui.view.MainView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class MainPresenter (val mainView: MainView?) : IMainPrsenter {

    /**
     * Time of the last request in milliseconds; it starts at 0, so the first call always sends.
     * Calls at 1000 and 1300 send only once, because 300 is not more than 500.
     */
    var time : Long = 0

    override fun addDailyLoginIntegral() {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - time > 500) {
            time = currentTimeMillis
            HttpService.addDailyLoginIntegral(object : HoCallback<String>(true) {
                override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                    mainView?.onAddDailyLoginIntegralResult(response.dataStr)
                }

                override fun onRequestError(code: String) {
                    mainView?.onAddDailyLoginIntegralResult(null)
                }
            })
        }
    }
}
