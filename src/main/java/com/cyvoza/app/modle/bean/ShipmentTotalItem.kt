/*
 * Immutable value with fan total, invite type, logo path, nickname and three shipment strings.
 */
package com.cyvoza.app.modle.bean

data class ShipmentTotalItem(
    val fansTotal: Int,
    val inviteType: String,
    val logoPath: String,
    val nickName: String,
    val shipmentA: String,
    val shipmentB: String,
    val shipmentZ: String
)
