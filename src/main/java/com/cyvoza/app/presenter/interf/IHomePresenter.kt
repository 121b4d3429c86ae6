/*
 * Declares home screen loads: the app alert, shop components and commodities by an ids string.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IHomePresenter :BasePresenter{
    fun findAppAlert()
    fun findShopComponen()
    fun findCommodityByIds(ids: String)
}
