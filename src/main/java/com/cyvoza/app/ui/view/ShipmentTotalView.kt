/*
 * One callback that passes a success flag and shipment totals, possibly null.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.ShipmentTotalInfo

interface ShipmentTotalView {

    fun onShipmentTotal(isSuccess: Boolean, shipmentTotalInfo: ShipmentTotalInfo?)
}
