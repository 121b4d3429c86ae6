/*
 * Reports whether getting the customer service URL worked, with that URL.
 */
package com.cyvoza.app.ui.view

/**
 * 1对1客服
 */

interface DaiyanServiceView {
    fun skipService(isSuccess: Boolean, url: String)
}
