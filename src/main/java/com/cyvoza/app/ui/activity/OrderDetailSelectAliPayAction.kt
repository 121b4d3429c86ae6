/*
 * Marks the Alipay option as chosen by shading its row, resetting the WeChat row to white, showing
 * ivAli, hiding ivWechat and recording the choice in a shared IntRef.
 */
package com.cyvoza.app.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import kotlinx.coroutines.experimental.CoroutineScope
import kotlin.jvm.internal.Ref

suspend fun CoroutineScope.orderDetailSelectAliPayAction(rlWechat: RelativeLayout, rlAli: RelativeLayout, ivAli: ImageView, ivWechat: ImageView, payWay: Ref.IntRef, view: View?) {
    rlWechat.setBackgroundColor(Global.getColor(R.color.colorWhite)!!)
    rlAli.setBackgroundColor(Global.getColor(R.color.color_d3d3d3)!!)
    ivAli.visibility = View.VISIBLE
    ivWechat.visibility = View.GONE
    // The WeChat counterpart writes 2, so payWay holds whichever option was tapped last.
    payWay.element = 1
}
