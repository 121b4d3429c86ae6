/*
 * Callbacks fired at the start and end of a TimeCountDownUtil countdown.
 */
package com.cyvoza.app.utils

interface TimeCountDownInterface {

    fun onTimeStart()

    fun onTimeFinish()
}
