/*
 * Declares one paged call that loads month sale data by type.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IMonthSalePresenter :BasePresenter{
    fun getMonthSale(
        page: Int,
        type: Int
    )
}
