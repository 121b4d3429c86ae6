/*
 * Receives the message from adding the daily login points; it may be null.
 */
package com.cyvoza.app.ui.view

interface MainView {
    fun onAddDailyLoginIntegralResult(msg:String?)
}
