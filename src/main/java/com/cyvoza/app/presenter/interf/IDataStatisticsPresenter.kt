/*
 * Declares statistics loading either by month type or by start and end time strings.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IDataStatisticsPresenter :BasePresenter{
    fun getDataStatistic(monthType: Int)
    fun getDataStatistic(startTime: String, endTime: String)
}
