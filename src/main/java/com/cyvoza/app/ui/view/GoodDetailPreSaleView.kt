/*
 * Receives the presale agreement body text, which may be null.
 */
package com.cyvoza.app.ui.view

/**
 * 预售协议
 */

interface GoodDetailPreSaleView {
    fun onProtocolResponse(body: String?)
}
