/*
 * Adds one request for shipment totals, selected by an integer month type.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IShipmentTotalPresenter : BasePresenter {

    fun getShipmentTotal(monthType: Int)
}
