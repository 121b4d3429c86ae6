/*
 * Reports whether changing the phone number worked, with a message.
 */
package com.cyvoza.app.ui.view

/**
 * 更换手机号码
 */

interface EditMobileView {
    fun onChangeResponse(isSuccess: Boolean, msg: String)
}
