/*
 * Callbacks for the home page's three loads: the commodity list, shop component data and app
 * alerts, each with a success flag and nullable data.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.AppAlertInfo
import com.cyvoza.app.modle.bean.FindCommodityInfo
import com.cyvoza.app.modle.bean.ShopComponenInfo

import java.util.ArrayList

interface HomeView {
    fun onFindCommoditysResponse(isSuccess: Boolean, data: ArrayList<FindCommodityInfo>?)
    fun onFindShopComponenResponse(isSuccess: Boolean, data: ShopComponenInfo?)
    fun onFindAppAlertResponse(isSuccess: Boolean, data: ArrayList<AppAlertInfo>?)
}
