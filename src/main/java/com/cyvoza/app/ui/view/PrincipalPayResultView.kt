/*
 * One callback that gives a success flag and a principal pay result, possibly null.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.PrincipalPayResultInfo

interface PrincipalPayResultView {

    fun onPayResult(isSuccess: Boolean, payInfo: PrincipalPayResultInfo?)
}
