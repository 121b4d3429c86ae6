/*
 * Team order paging callbacks: refresh and load-more lists, both possibly null, and a load
 * failure.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.TeamOrderInfo

interface TeamOrderView {

    fun onRefresh(teamOrderInfo: List<TeamOrderInfo>?)

    fun onLoadMore(teamOrderInfo: List<TeamOrderInfo>?)

    fun onLoadFail()
}
