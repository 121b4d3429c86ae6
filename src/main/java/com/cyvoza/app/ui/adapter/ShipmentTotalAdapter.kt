/*
 * Declares an empty class with no members or supertype.
 */
package com.cyvoza.app.ui.adapter

class ShipmentTotalAdapter
