/*
 * Marks the WeChat option as chosen by shading its row, resetting the Alipay row to white, showing
 * ivWechat, hiding ivAli and recording the choice in a shared IntRef.
 */
package com.cyvoza.app.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import kotlinx.coroutines.experimental.CoroutineScope
import kotlin.jvm.internal.Ref

suspend fun CoroutineScope.orderDetailSelectWechatPayAction(rlWechat: RelativeLayout, rlAli: RelativeLayout, ivAli: ImageView, ivWechat: ImageView, payWay: Ref.IntRef, view: View?) {
    rlWechat.setBackgroundColor(Global.getColor(R.color.color_d3d3d3)!!)
    rlAli.setBackgroundColor(Global.getColor(R.color.colorWhite)!!)
    ivAli.visibility = View.GONE
    ivWechat.visibility = View.VISIBLE
    // The Alipay counterpart writes 1, so payWay holds whichever option was tapped last.
    payWay.element = 2
}
