/*
 * Bundles shipment totals, including A, B and Z variants, with a description and items.
 */
package com.cyvoza.app.modle.bean

data class ShipmentTotalInfo(
    val description: String,
    val list: List<ShipmentTotalItem>,
    val shipmentTotal: String,
    val shipmentTotalA: String,
    val shipmentTotalB: String,
    val shipmentTotalZ: String
)
