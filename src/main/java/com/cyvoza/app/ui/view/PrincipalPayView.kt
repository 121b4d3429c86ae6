/*
 * Two payment callbacks, each with a flag and an error code, but with different payload types.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.AliPayInfo
import com.cyvoza.app.modle.bean.PrincipalPayInfo

interface PrincipalPayView {

    fun onPayResponse(isSuccess: Boolean, errorCode: String, payInfo: PrincipalPayInfo?)

    fun onPayAliResponse(isSuccess: Boolean, errorCode: String, payInfo: AliPayInfo?)
}
