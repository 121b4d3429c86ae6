/*
 * Click action for one of two payment rows: it whitens rlWechat, greys rlAli, shows ivAli, hides
 * ivWechat and records payment choice 1 in the shared IntRef.
 */
package com.cyvoza.app.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.experimental.CoroutineScope

internal class PreviewOrderActivityShowPayDialog2(private val rlWechat: RelativeLayout, private val rlAli: RelativeLayout, private val ivAli: ImageView, private val ivWechat: ImageView, private val payWay: Ref.IntRef) {
    operator fun invoke(scope: CoroutineScope, view: View?) {
        // Each !! makes a missing color throw rather than pass null.
        rlWechat.setBackgroundColor(Global.getColor(R.color.colorWhite)!!)
        rlAli.setBackgroundColor(Global.getColor(R.color.color_d3d3d3)!!)
        ivAli.visibility = View.VISIBLE
        ivWechat.visibility = View.GONE
        payWay.element = 1
    }
}
