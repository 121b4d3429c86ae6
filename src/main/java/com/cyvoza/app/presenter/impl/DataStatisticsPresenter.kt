/*
 * Loads statistics for a DataStatisticView, either by a month type or by a start and end time.
 * Both overloads report through the same onDataResponse call, with the data on success and null on
 * failure, so the view cannot tell which query produced a result.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.DataStatisticInfo
import com.cyvoza.app.presenter.interf.IDataStatisticsPresenter
import com.cyvoza.app.ui.view.DataStatisticView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class DataStatisticsPresenter(
        private var mView: DataStatisticView?
) : IDataStatisticsPresenter {

    /**
     * Earlier requests are not cancelled here, so overlapping calls each report to the view in
     * whatever order their replies arrive.
     */
    override fun getDataStatistic(monthType:Int) {
        HttpService.dataStatistic(monthType, object : HoCallback<DataStatisticInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<DataStatisticInfo>) {
                mView?.onDataResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onDataResponse(false, null)
            }
        })
    }

    /**
     * Same as above for a time range; startTime and endTime are sent even when empty.
     */
    override fun getDataStatistic(startTime: String, endTime: String) {
        HttpService.dataStatistic(startTime, endTime, object : HoCallback<DataStatisticInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<DataStatisticInfo>) {
                mView?.onDataResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onDataResponse(false, null)
            }
        })
    }


    /**
     * Replies from either overload that arrive after this are dropped, because the callbacks use
     * the view only through a safe call.
     */
    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
